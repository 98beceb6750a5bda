package es.jalrifen.gvsig.phone.geom;

import com.sun.lwuit.Graphics;

import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;

/**
 * A set of points drawn one by one. The array given is kept as it is, so subclasses may cast it
 * back to the array type they passed in.
 */
public class MultiPoint implements IGeometry {

    public Point[] points;

    public boolean visible = true;

    public MultiPoint(Point[] points) {
        this.points = points;
    }

    /**
     * Zero after dispose, which nulls the array.
     */
    public final int getNumPoints() {
        return points == null ? 0 : points.length;
    }

    /**
     * No bounds check: throws for an index out of range or after dispose.
     */
    public final Point getPoint(int i) {
        return points[i];
    }

    public void dispose() {
        points = null;
    }

    public void draw(Graphics g, Extent ex, ViewPort vp) {
        if (!visible || points == null) {
            return;
        }
        // Null entries are skipped, so the array may have gaps.
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                points[i].draw(g, ex, vp);
            }
        }
    }

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }
}
