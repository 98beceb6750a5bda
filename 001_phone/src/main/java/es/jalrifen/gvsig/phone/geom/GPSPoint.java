package es.jalrifen.gvsig.phone.geom;

import com.sun.lwuit.Graphics;

import es.jalrifen.geodetic.utils.conversion.ConversionCoords;
import es.jalrifen.gvsig.mobile.fmap.proj.CRSFactory;
import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.ViewPort;

/**
 * The GPS fix: its own coordinates are longitude and latitude, and `projected` is the same place
 * in the map's projection.
 */
public class GPSPoint extends Point {

    public float accuracy;

    public Point projected;

    public GPSPoint(double lon, double lat) {
        super(lon, lat);
    }

    /**
     * Keeps the previous projected point when the conversion fails.
     */
    public final void reproject(Projection p) {
        // The source is always EPSG:4326, which is how the fix holds longitude and latitude. A
        // null result leaves projected untouched.
        double[] c = ConversionCoords.reproject(xCoord, yCoord, CRSFactory.getCRS("EPSG:4326"), p);
        if (c != null) {
            projected = new Point(c[0], c[1]);
        }
    }

    /**
     * Nothing is drawn until a reprojection has succeeded at least once, since projected starts
     * null.
     */
    public final void draw(Graphics g, Extent ex, ViewPort vp) {
        if (visible && projected != null) {
            projected.draw(g, ex, vp);
        }
    }
}
