// Stand-in for the GIS host's view port: the map extent shown in an image of given size, and the map<->image transform.
package es.jalrifen.gvsig.mobile.fmap.viewport;

import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ViewPort {
	private final MapControl mapControl;
	private Rectangle2D extent;
	private int width, height;

	public ViewPort(MapControl mc, int width, int height) {
		mapControl = mc;
		setImageSize(width, height);
	}

	public MapControl getMapControl() { return mapControl; }

	public void setImageSize(int w, int h) {
		width = Math.max(1, w);
		height = Math.max(1, h);
	}

	public int getImageWidth() { return width; }

	public int getImageHeight() { return height; }

	public Rectangle2D getExtent() { return extent; }

	/** A zero-size extent (a single point) is widened so that it can be shown. */
	public void setExtent(Rectangle2D r) {
		double w = Math.max(r.getWidth(), 1e-3), h = Math.max(r.getHeight(), 1e-3);
		extent = new Rectangle2D.Double(r.getCenterX() - w / 2, r.getCenterY() - h / 2, w, h);
	}

	/** The extent grown on one axis to the image's proportions. */
	public Rectangle2D getAdjustedExtent() {
		if (extent == null) return null;
		double s = Math.max(extent.getWidth() / width, extent.getHeight() / height);
		double w = s * width, h = s * height;
		return new Rectangle2D.Double(extent.getCenterX() - w / 2, extent.getCenterY() - h / 2, w, h);
	}

	public AffineTransform getAffineTransform() {
		Rectangle2D a = getAdjustedExtent();
		if (a == null) return new AffineTransform();
		double s = width / a.getWidth();
		return new AffineTransform(s, 0, 0, -s, -a.getMinX() * s, a.getMaxY() * s);
	}

	public Point2D toMapPoint(int x, int y) {
		try {
			return getAffineTransform().inverseTransform(new Point2D.Double(x, y), null);
		} catch (NoninvertibleTransformException e) {
			return new Point2D.Double(x, y);
		}
	}

	public double toMapDistance(int pixels) {
		Rectangle2D a = getAdjustedExtent();
		return a == null ? pixels : pixels * a.getWidth() / width;
	}

	/** Scales the extent about its centre (0.5 zooms in); with redraw the map is drawn again. */
	public boolean scaleExtent(double factor, boolean redraw) {
		if (extent == null) return false;
		double w = extent.getWidth() * factor, h = extent.getHeight() * factor;
		setExtent(new Rectangle2D.Double(extent.getCenterX() - w / 2, extent.getCenterY() - h / 2, w, h));
		if (redraw) mapControl.draw(true);
		return true;
	}
}
