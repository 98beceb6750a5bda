// Stand-in for the phone UI toolkit's look and feel: paints a component's background and border.
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;

public class LookAndFeel {
    /** Paints the background (when not transparent) and the border of c at its bounds. */
    public void paintBackgroundAndBorder(Graphics g, Component c) {
        Style s = c.getStyle();
        if (s.bgTransparency > 0) {
            int old = g.getColor();
            g.setColor(s.bgColor);
            g.fillRect(c.getX(), c.getY(), c.getWidth(), c.getHeight());
            g.setColor(old);
        }
        if (s.border != null) {
            s.border.paint(g, c);
        }
    }
}
