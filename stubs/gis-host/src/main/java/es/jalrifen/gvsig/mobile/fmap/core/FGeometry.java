// Stand-in for the GIS host's geometry: a point (FPoint2D) or lines/polygon (GeneralPathX).
package es.jalrifen.gvsig.mobile.fmap.core;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class FGeometry implements IGeometry {
	private Shape shape;
	private final boolean polygon;

	public FGeometry(Shape shape, boolean polygon) {
		this.shape = shape;
		this.polygon = polygon;
	}

	public boolean isPolygon() { return polygon; }

	public Shape getInternalShape() { return shape; }

	public Rectangle2D getBounds2D() { return shape.getBounds2D(); }

	public void transform(AffineTransform at) {
		if (shape instanceof FPoint2D) {
			FPoint2D p = (FPoint2D) shape;
			at.transform(p, p);
		} else ((GeneralPathX) shape).transform(at);
	}

	public IGeometry cloneGeometry() {
		if (shape instanceof FPoint2D) return new FGeometry(new FPoint2D(((FPoint2D) shape).getX(), ((FPoint2D) shape).getY()), false);
		return new FGeometry(new GeneralPathX(shape), polygon);
	}
}
