// Stand-in for the GIS host's edition event kinds.
package es.jalrifen.gvsig.mobile.fmap.edition;

public class EditionEvent {
	public static final int GRAPHIC = 0;
}
