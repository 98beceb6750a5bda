// Stand-in for the phone UI toolkit's box layout: X_AXIS lays children in a row, Y_AXIS in a column.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    /**
     * Child margins are ignored here, unlike the toolkit's box layout, which adds each child's
     * style margins around it.
     */
    public void layoutContainer(Container p) {
        int x = p.getStyle().getPadding(Component.LEFT), y = p.getStyle().getPadding(Component.TOP);
        for (int i = 0; i < p.getComponentCount(); i++) {
            Component c = p.getComponentAt(i);
            if (!c.isVisible()) {
                c.setBounds(x, y, 0, 0);
                continue;
            }
            Dimension d = c.getPreferredSize();
            if (axis == X_AXIS) {
                c.setBounds(x, y, d.width, p.getLayoutHeight());
                x += d.width;
            } else {
                c.setBounds(x, y, p.getLayoutWidth(), d.height);
                y += d.height;
            }
        }
    }

    public Dimension getPreferredSize(Container p) {
        int w = 0, h = 0;
        for (int i = 0; i < p.getComponentCount(); i++) {
            Component c = p.getComponentAt(i);
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                w = axis == X_AXIS ? w + d.width : Math.max(w, d.width);
                h = axis == X_AXIS ? Math.max(h, d.height) : h + d.height;
            }
        }
        return new Dimension(w + p.getStyle().getPadding(Component.LEFT) + p.getStyle().getPadding(Component.RIGHT),
                h + p.getStyle().getPadding(Component.TOP) + p.getStyle().getPadding(Component.BOTTOM));
    }
}
