// Stand-in for the phone UI toolkit's size.
package com.sun.lwuit.geom;

public class Dimension {
    public int a, b, width, height;

    public Dimension() {
        this(0, 0);
    }

    public Dimension(int w, int h) {
        a = width = w;
        b = height = h;
    }

    public Dimension(Dimension d) {
        this(d.a, d.b);
    }

    public int getWidth() {
        return a;
    }

    public int getHeight() {
        return b;
    }
}
