// Stand-in for the phone UI toolkit's border layout (North, South, East, West, Center).
package com.sun.lwuit.layouts;

import java.util.Hashtable;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public class BorderLayout extends Layout {
    private final Hashtable parts = new Hashtable();

    public void addLayoutComponent(Object constraint, Component comp, Container parent) {
        Component old = part(String.valueOf(constraint));
        if (old != null && old != comp) {
            parent.removeComponent(old);
        }
        parts.put(String.valueOf(constraint), comp);
    }

    public void removeLayoutComponent(Component comp) {
        java.util.Enumeration e = parts.keys();
        while (e.hasMoreElements()) {
            Object k = e.nextElement();
            if (parts.get(k) == comp) {
                parts.remove(k);
            }
        }
    }

    private Component part(String name) {
        Component c = (Component) parts.get(name);
        return c != null && c.isVisible() ? c : null;
    }

    private static Dimension size(Component c) {
        return c == null ? new Dimension() : c.getPreferredSize();
    }

    /**
     * Child margins are ignored here, unlike the toolkit's border layout, which insets each region
     * by its component's style margins.
     */
    public void layoutContainer(Container p) {
        int top = p.getStyle().getPadding(Component.TOP), left = p.getStyle().getPadding(Component.LEFT);
        int bottom = top + p.getLayoutHeight(), right = left + p.getLayoutWidth();
        Component n = part("North"), s = part("South"), w = part("West"), e = part("East"), c = part("Center");
        if (n != null) {
            int h = size(n).height;
            n.setBounds(left, top, right - left, h);
            top += h;
        }
        if (s != null) {
            int h = size(s).height;
            s.setBounds(left, bottom - h, right - left, h);
            bottom -= h;
        }
        if (w != null) {
            int wd = size(w).width;
            w.setBounds(left, top, wd, bottom - top);
            left += wd;
        }
        if (e != null) {
            int wd = size(e).width;
            e.setBounds(right - wd, top, wd, bottom - top);
            right -= wd;
        }
        if (c != null) {
            c.setBounds(left, top, right - left, bottom - top);
        }
    }

    public Dimension getPreferredSize(Container p) {
        Dimension n = size(part("North")), s = size(part("South")), w = size(part("West"));
        Dimension e = size(part("East")), c = size(part("Center"));
        int width = Math.max(Math.max(n.width, s.width), w.width + c.width + e.width);
        int height = n.height + s.height + Math.max(c.height, Math.max(w.height, e.height));
        return new Dimension(width + p.getStyle().getPadding(Component.LEFT) + p.getStyle().getPadding(Component.RIGHT),
                height + p.getStyle().getPadding(Component.TOP) + p.getStyle().getPadding(Component.BOTTOM));
    }
}
