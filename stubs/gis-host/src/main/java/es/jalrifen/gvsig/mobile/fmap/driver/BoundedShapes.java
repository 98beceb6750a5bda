// Stand-in for the GIS host: a driver that can find shapes by their bounds.
package es.jalrifen.gvsig.mobile.fmap.driver;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public interface BoundedShapes {
	Rectangle2D getShapeBounds(int index);

	/** Up to max indices of the shapes whose bounds meet r, or null when none does. */
	int[] getIntersectingIndices(Rectangle2D r, int max) throws IOException;
}
