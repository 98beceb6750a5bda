// Stand-in for the GIS host's geometry: a point that is also an AWT Shape.
package es.jalrifen.gvsig.mobile.fmap.core;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class FPoint2D extends Point2D.Double implements Shape {
	public FPoint2D(double x, double y) { super(x, y); }

	public Rectangle2D getBounds2D() { return new Rectangle2D.Double(x, y, 0, 0); }

	public Rectangle getBounds() { return getBounds2D().getBounds(); }

	public boolean contains(double px, double py) { return false; }

	public boolean contains(Point2D p) { return false; }

	public boolean contains(double rx, double ry, double w, double h) { return false; }

	public boolean contains(Rectangle2D r) { return false; }

	public boolean intersects(double rx, double ry, double w, double h) { return x >= rx && x <= rx + w && y >= ry && y <= ry + h; }

	public boolean intersects(Rectangle2D r) { return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight()); }

	public PathIterator getPathIterator(AffineTransform at) { return getBounds2D().getPathIterator(at); }

	public PathIterator getPathIterator(AffineTransform at, double flatness) { return getPathIterator(at); }
}
