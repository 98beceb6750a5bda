package es.jalrifen.gvsig.phone.geom;

/**
 * A screen position in whole pixels.
 */
public class Pixel {

    public int x;

    public int y;

    public Pixel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Moves this pixel and returns it, so a copy must be taken first to keep the original.
     */
    public final Pixel add(int dx, int dy) {
        x += dx;
        y += dy;
        return this;
    }

    public final Pixel copy() {
        return new Pixel(x, y);
    }

    /**
     * Returns a new pixel moved by the offsets and leaves this one unchanged.
     */
    public final Pixel translate(int dx, int dy) {
        return new Pixel(x + dx, y + dy);
    }

    public final int distanceTo(Pixel p) {
        // Rounded down to whole pixels. From 0,0 to 3,4 gives 5, and to 1,1 gives 1.
        return (int) Math.sqrt((double) ((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y)));
    }

    public String toString() {
        return x + "," + y;
    }
}
