// Stand-in for the GIS host's geometry factory.
package es.jalrifen.gvsig.mobile.fmap.core;

public class ShapeFactory {
	public static IGeometry createPoint2D(double x, double y) { return new FGeometry(new FPoint2D(x, y), false); }
}
