package es.jalrifen.gvsig.phone.map;

import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;

/**
 * The part of the map on screen: an extent around a centre at a scale in map units per pixel, and
 * the conversions between map points and screen pixels.
 */
public class ViewPort {

    public double scale;

    /** Projection of the current layer, taken when the extent is calculated. */
    public Projection crs;

    private Map map;

    private Extent extent;

    public ViewPort(Map map) {
        this.map = map;
    }

    public final Extent getExtent() {
        return extent;
    }

    /**
     * The extent of the whole map at the given centre and scale; it becomes the viewport extent.
     */
    public final Extent calculateExtent(Point center, double scale) {
        double w = map.getMapWidth() * scale / 2;
        double h = map.getMapHeight() * scale / 2;
        extent = new Extent(center.xCoord - w, center.yCoord - h, center.xCoord + w, center.yCoord + h);
        if (map.currentLayer != null) {
            crs = map.currentLayer.projection;
        }
        return extent;
    }

    public final Point toMapPoint(Pixel p) {
        return new Point(extent.minX + p.x * scale, extent.maxY - p.y * scale);
    }

    /**
     * Returns null until an extent has been calculated.
     */
    public final Pixel toPixel(Point p) {
        if (extent == null || p == null) {
            return null;
        }
        return new Pixel((int) Math.floor((p.xCoord - extent.minX) / scale + 0.5),
                (int) Math.floor((extent.maxY - p.yCoord) / scale + 0.5));
    }

    public final double distanceToPixels(double d) {
        return d / scale;
    }

    public final int toPixels(double d) {
        return (int) Math.floor(d / scale + 0.5);
    }
}
