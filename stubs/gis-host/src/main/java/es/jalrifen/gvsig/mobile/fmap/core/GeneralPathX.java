// Stand-in for the GIS host's geometry: a path of lines in double precision.
package es.jalrifen.gvsig.mobile.fmap.core;

import java.awt.geom.Path2D;

public class GeneralPathX extends Path2D.Double {
	public GeneralPathX() {}

	public GeneralPathX(java.awt.Shape s) { super(s); }
}
