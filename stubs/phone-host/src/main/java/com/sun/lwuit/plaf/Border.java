// Stand-in for the phone UI toolkit's border: empty or a round outline in one colour.
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;

public class Border {
    private final int arcW, arcH, color;
    private final boolean empty;

    private Border(int arcW, int arcH, int color, boolean empty) {
        this.arcW = arcW;
        this.arcH = arcH;
        this.color = color;
        this.empty = empty;
    }

    public static Border createRoundBorder(int arcW, int arcH, int color) {
        return new Border(arcW, arcH, color, false);
    }

    public static Border createEmpty() {
        return new Border(0, 0, 0, true);
    }

    public void paint(Graphics g, Component c) {
        if (!empty) {
            int old = g.getColor();
            g.setColor(color);
            g.drawRoundRect(c.getX(), c.getY(), c.getWidth() - 1, c.getHeight() - 1, arcW, arcH);
            g.setColor(old);
        }
    }
}
