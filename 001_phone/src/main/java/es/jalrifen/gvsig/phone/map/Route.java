/*
 * Holds the origin and destination the user picks, asks the route service for the path between
 * them and keeps that path as a one-feature collection in the map's projection. Map points are
 * turned back to longitude and latitude for the request, and the returned points are projected on
 * arrival. reproject converts every stored point in place, and it needs the old projection still
 * in the field while it does so.
 */
package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Graphics;

import es.jalrifen.geodetic.utils.conversion.ConversionCoords;
import es.jalrifen.gvsig.mobile.fmap.proj.CRSFactory;
import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.config.Config;
import es.jalrifen.gvsig.phone.geom.Feature;
import es.jalrifen.gvsig.phone.geom.FeatureCollection;
import es.jalrifen.gvsig.phone.geom.IGeometry;
import es.jalrifen.gvsig.phone.geom.MultiPoint;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.geom.RoutePoint;
import es.jalrifen.gvsig.phone.net.Cancellable;
import es.jalrifen.gvsig.phone.net.HTTPHandler;

import java.util.Vector;

/**
 * A route between an origin and a destination, asked of the route service (Config.routeUrl) as
 * ?from=lon,lat&to=lon,lat&type=n. The reply is text: "OK" then one "lon,lat" line per point of
 * the path, or any other first line for an error. The points are kept in `projection`, the map's.
 * state: 0 nothing chosen, 1 origin, 5 destination, 4 both, 2 route found, 3 route failed.
 */
public class Route extends Cancellable {

    public Layer layer;

    public Projection projection;

    public FeatureCollection result;

    /** 0 when the last answer of the service was a route, -1 otherwise. */
    public int status;

    public String name;

    public int type;

    public int state;

    private RoutePoint origin;

    private RoutePoint destination;

    public Route(Layer layer) {
        this.layer = layer;
        this.key = new Integer(-3);
    }

    public final boolean hasOrigin() {
        return origin != null;
    }

    public final boolean hasDestination() {
        return destination != null;
    }

    public final void setOrigin(RoutePoint p) {
        origin = p;
        // Example: with no destination yet, state becomes 1; if a destination was already set, it
        // becomes 4.
        state = destination == null ? 1 : 4;
    }

    public final void setDestination(RoutePoint p) {
        destination = p;
        state = origin == null ? 5 : 4;
    }

    public final void clear() {
        origin = null;
        destination = null;
        result = null;
        state = 0;
    }

    public final void stopNavigating() {
        // The collection is emptied but kept, so result stays non-null while getFeature(0) then
        // returns null.
        if (result != null) {
            result.clear();
        }
    }

    /** The origin and destination, drawn over the map. */
    public final IGeometry getGeometry() {
        Vector v = new Vector();
        if (origin != null) {
            v.addElement(origin);
        }
        if (destination != null) {
            v.addElement(destination);
        }
        Point[] pts = new Point[v.size()];
        v.copyInto(pts);
        return new MultiPoint(pts);
    }

    private double[] toLonLat(Point p) {
        // With no projection set, the coordinates are taken as longitude and latitude just as they
        // are.
        return projection == null ? new double[] { p.xCoord, p.yCoord } : ConversionCoords.toGeographic(p.xCoord, p.yCoord, projection);
    }

    public final String buildUrl(Point from, Point to) {
        double[] f = toLonLat(from);
        double[] t = toLonLat(to);
        // Example: from (1.5, 40.2) to (2.0, 41.0) with type 1 appends
        // ?from=1.5,40.2&to=2.0,41.0&type=1 to routeUrl.
        return Config.getInstance().routeUrl + "?from=" + f[0] + "," + f[1] + "&to=" + t[0] + "," + t[1] + "&type=" + type;
    }

    /** Asks the service for the route between origin and destination; true when one came back. */
    public final boolean calculate() {
        if (origin == null || destination == null) {
            return false;
        }
        // Resets the cancelled flag before the download, which is handed this route as its
        // Cancellable.
        setCancelled(false);
        parseResponse(HTTPHandler.downloadBytes(buildUrl(origin, destination), this));
        return status == 0;
    }

    public final void parseResponse(byte[] data) {
        // The failure values are set first, so every early return leaves status -1 and state 3.
        status = -1;
        state = 3;
        if (data == null) {
            return;
        }
        // The added newline lets the first indexOf succeed on a one-line reply and lets the loop
        // reach the last line when the reply has no trailing newline.
        String s = new String(data) + "\n";
        int i = s.indexOf('\n');
        if (!s.substring(0, i).trim().equals("OK")) {
            return;
        }
        Vector v = new Vector();
        // Each pass reads the text between newline i and the next newline j. Example: a reply with
        // OK on its first line and 1.5,40.2 on its second gives i=2, j=11 and that line; the next
        // search returns -1 and ends the loop.
        for (int j = s.indexOf('\n', i + 1); j > 0; i = j, j = s.indexOf('\n', i + 1)) {
            String l = s.substring(i + 1, j).trim();
            int c = l.indexOf(',');
            // Lines without a comma after their first character, such as blank lines, are skipped.
            if (c > 0) {
                double lon = Double.parseDouble(l.substring(0, c));
                double lat = Double.parseDouble(l.substring(c + 1));
                double[] p = projection == null ? new double[] { lon, lat }
                        : ConversionCoords.reproject(lon, lat, CRSFactory.getCRS("EPSG:4326"), projection);
                v.addElement(new Point(p[0], p[1]));
            }
        }
        Point[] pts = new Point[v.size()];
        v.copyInto(pts);
        result = new FeatureCollection();
        result.addFeature(new Feature(new Line(pts)));
        status = 0;
        state = 2;
    }

    public final void reproject(Projection t) {
        origin = (RoutePoint) move(origin, t);
        destination = (RoutePoint) move(destination, t);
        if (result != null && result.getFeature(0) != null) {
            IGeometry g = result.getFeature(0).geometry;
            Point[] pts = g.getPoints();
            for (int i = 0; pts != null && i < pts.length; i++) {
                pts[i] = move(pts[i], t);
            }
            g.setPoints(pts);
        }
        // The new projection is stored only after the conversion, because move reads the old one
        // from this field.
        projection = t;
    }

    private Point move(Point p, Projection t) {
        // With no projection yet there is nothing to convert from, so points stay as they are; a
        // failed conversion also leaves the point unchanged.
        if (p == null || projection == null) {
            return p;
        }
        double[] c = ConversionCoords.reproject(p.xCoord, p.yCoord, projection, t);
        if (c != null) {
            p.setFromArray(c);
        }
        return p;
    }

    /** The path of the route, drawn as joined segments. */
    private static class Line extends MultiPoint {

        Line(Point[] points) {
            super(points);
        }

        public void draw(Graphics g, Extent ex, ViewPort vp) {
            g.setColor(0x0000FF);
            // Draws a segment between each pair of consecutive points, so fewer than two points
            // draw nothing.
            for (int i = 1; points != null && i < points.length; i++) {
                Pixel a = vp.toPixel(points[i - 1]);
                Pixel b = vp.toPixel(points[i]);
                g.drawLine(a.x, a.y, b.x, b.y);
            }
        }
    }
}
