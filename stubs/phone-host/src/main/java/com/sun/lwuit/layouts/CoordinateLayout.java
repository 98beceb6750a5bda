// Stand-in for the phone UI toolkit's coordinate layout: children keep their own position at their preferred size.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public class CoordinateLayout extends Layout {
    private final int width, height;

    public CoordinateLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Each child keeps its own x and y. The toolkit's CoordinateLayout scales positions by the
     * given width and height; this stub does not.
     */
    public void layoutContainer(Container p) {
        for (int i = 0; i < p.getComponentCount(); i++) {
            Component c = p.getComponentAt(i);
            Dimension d = c.getPreferredSize();
            c.setBounds(c.getX(), c.getY(), d.width, d.height);
        }
    }

    public Dimension getPreferredSize(Container p) {
        return new Dimension(width, height);
    }
}
