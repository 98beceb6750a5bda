// Stand-in for the phone UI toolkit's rectangle (the area a painter covers).
package com.sun.lwuit.geom;

public class Rectangle {
    private final int x, y;
    private final Dimension size;

    /**
     * x, y and size cannot be read back here. The toolkit's Rectangle gives them through getX,
     * getY and getSize.
     */
    public Rectangle(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        size = new Dimension(w, h);
    }
}
