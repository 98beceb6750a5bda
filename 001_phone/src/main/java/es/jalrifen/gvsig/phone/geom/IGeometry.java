package es.jalrifen.gvsig.phone.geom;

import com.sun.lwuit.Graphics;

import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;

/**
 * A geometry that can be drawn on the map and reprojected through its points.
 */
public interface IGeometry {

    void draw(Graphics g, Extent ex, ViewPort vp);

    /**
     * Route reprojection changes the returned points in place and hands them back through
     * setPoints.
     */
    Point[] getPoints();

    void setPoints(Point[] points);
}
