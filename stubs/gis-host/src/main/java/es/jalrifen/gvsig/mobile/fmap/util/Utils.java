// Stand-in for the GIS host's map utilities.
package es.jalrifen.gvsig.mobile.fmap.util;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	public static String time() { return new SimpleDateFormat("HH:mm:ss.SSS ").format(new Date()); }

	/** Edges count as touching, so zero-size bounds (points) meet the rectangles they lie in. */
	public static boolean rectanglesItersect(Rectangle2D a, Rectangle2D b) {
		return a != null && b != null && a.getMinX() <= b.getMaxX() && b.getMinX() <= a.getMaxX()
				&& a.getMinY() <= b.getMaxY() && b.getMinY() <= a.getMaxY();
	}

	public static BufferedImage createBufferedImage(int w, int h) {
		return new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
	}
}
