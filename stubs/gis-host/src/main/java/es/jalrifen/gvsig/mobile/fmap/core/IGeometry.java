// Stand-in for the GIS host's geometry type.
package es.jalrifen.gvsig.mobile.fmap.core;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public interface IGeometry {
	Shape getInternalShape();

	Rectangle2D getBounds2D();

	void transform(AffineTransform at);

	IGeometry cloneGeometry();
}
