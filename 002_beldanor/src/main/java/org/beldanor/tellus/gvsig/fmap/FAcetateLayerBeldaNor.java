package org.beldanor.tellus.gvsig.fmap;

import es.jalrifen.gvsig.mobile.fmap.core.GeneralPathX;
import es.jalrifen.gvsig.mobile.fmap.layer.FAcetateLayer;

import java.awt.Color;
import java.util.Iterator;

/**
 * Specialize class of the {@link FAcetateLayer} component
 * see FAcetateLayer for further informations about class methods
 */
public class FAcetateLayerBeldaNor extends FAcetateLayer {

	/** Constant dedicated to the GPS Acetate with Active Tracking */
	public static final String GPS_ACTIVE_TRACKING = "GPS_ACTIVE_TRACKING";

	/** Constant dedicated to the GPS Acetate without Active Tracking */
	public static final String GPS_CURSOR_NOT_TRACKING = "GPS_CURSOR_NOT_TRACKING";


	private AcetateTrailBeldaNor at = null;

	private int compt = 0;

	/**
	 * Default Constructor
	 * @param add_gps not used, the AcetateTrailBeldaNor is always added
	 */
	public FAcetateLayerBeldaNor(boolean add_gps) {
		super(false);
		init();
	}

	/**
	 * init the standard Acetate
	 */
	private void init() {

		// Every new current trail is stored under the same fixed key, so adding it again replaces
		// the previous current trail in the layer.
		at = new AcetateTrailBeldaNor(5, new GeneralPathX(), Color.RED);
		addElement(at, null, "GPS_CURSOR_ACETATE_ID");

	}

	/**
	 * Allow to reloadthe Acetate for the GPS
	 */
	public void clearGPSTrailer() {
		// Every element is cast to AcetateTrailBeldaNor, so this loop expects the layer to hold
		// only trails.
		Iterator it = elements.values().iterator();
		while (it.hasNext()) {
			AcetateTrailBeldaNor at = (AcetateTrailBeldaNor) it.next();
			if (it != null)
				at.reset();
		}
		// Only after the loop are the elements dropped, and then init adds a fresh red trail, so
		// the layer always ends with exactly one current trail.
		elements.clear();

		init();
	}

	/**
	 * Active Tracking
	 * @param isActiveTracking New mode
	 */
	public void setActiveTracking(boolean isActiveTracking) {
		// keep the previous trail under a numbered key so it stays displayed
		if (at != null) addElement(at, null, "GPS_CURSOR_ACETATE_ID" + compt);
		if (isActiveTracking) {
			// Green marks a trail recorded with active tracking, red one recorded without it.
			at = new AcetateTrailBeldaNor(5, new GeneralPathX(), Color.GREEN);
			addElement(at, null, "GPS_CURSOR_ACETATE_ID");
		}
		else {
			at = new AcetateTrailBeldaNor(5, new GeneralPathX(), Color.RED);
			addElement(at, null, "GPS_CURSOR_ACETATE_ID");
		}
		// The counter goes up on every mode change, so each kept trail gets its own numbered key
		// and none is overwritten.
		compt++;
	}
}
