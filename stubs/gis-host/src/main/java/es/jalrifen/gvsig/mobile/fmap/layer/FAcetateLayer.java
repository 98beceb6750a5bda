// Stand-in for the GIS host's acetate layer: drawn over the map, holding the GPS trail(s) by key.
package es.jalrifen.gvsig.mobile.fmap.layer;

import es.jalrifen.gvsig.mobile.fmap.core.GeneralPathX;
import es.jalrifen.gvsig.mobile.fmap.core.acetate.AcetateTrail;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FAcetateLayer extends FLayer {
	public static final String GPS_TRAIL_KEY = "GPS_CURSOR_ACETATE_ID";
	protected Map elements = new LinkedHashMap();
	private boolean trailVisible = true;

	/** With add_gps, a trail of the last 100 GPS fixes is kept. */
	public FAcetateLayer(boolean add_gps) {
		if (add_gps) addElement(new AcetateTrail(100, new GeneralPathX()), null, GPS_TRAIL_KEY);
	}

	public void addElement(Object elem, Object unused, String key) {
		if (elem instanceof AcetateTrail) ((AcetateTrail) elem).setVisible(trailVisible);
		elements.put(key, elem);
	}

	public void setGPSTrailerVisible(boolean b) {
		trailVisible = b;
		for (Object o : elements.values()) if (o instanceof AcetateTrail) ((AcetateTrail) o).setVisible(b);
	}

	public void clearGPSTrailer() {
		for (Object o : elements.values()) if (o instanceof AcetateTrail) ((AcetateTrail) o).reset();
	}

	/** The host adds each GPS fix to the current trail. */
	public void addGPSVertex(double x, double y) {
		Object o = elements.get(GPS_TRAIL_KEY);
		if (o instanceof AcetateTrail) ((AcetateTrail) o).addVertex(x, y);
	}

	public Rectangle2D getFullExtent() { return null; }

	public void draw(Graphics2D g, ViewPort vp) {
		for (Object o : new ArrayList(elements.values())) if (o instanceof AcetateTrail) ((AcetateTrail) o).draw(g, vp.getAffineTransform());
	}
}
