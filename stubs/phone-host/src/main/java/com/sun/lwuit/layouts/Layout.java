// Stand-in for the phone UI toolkit's layout manager base.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public abstract class Layout {
    public abstract void layoutContainer(Container parent);

    public abstract Dimension getPreferredSize(Container parent);

    public void addLayoutComponent(Object constraint, Component comp, Container parent) {
    }

    public void removeLayoutComponent(Component comp) {
    }
}
