// Stand-in for the phone UI toolkit's size.
package com.sun.lwuit.geom;

public class Dimension {
    public int width, height;

    public Dimension() {
        this(0, 0);
    }

    public Dimension(int w, int h) {
        width = w;
        height = h;
    }

    public Dimension(Dimension d) {
        this(d.width, d.height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
