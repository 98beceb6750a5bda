package org.beldanor.application.demo.gvsig.gui;

import es.jalrifen.gvsig.mobile.fmap.layer.FAcetateLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;

import java.awt.event.MouseEvent;

import org.gvsig.mobile.location.tracklog.TracklogManager;
import org.beldanor.tellus.gvsig.gui.DefaultBeldaNorMainWindow;
import org.beldanor.tellus.layers.symbo.Dynamisme;

/**
 * DemoBeldaNorMainWindow for gvSIG 
 */
public class DemoBeldaNorMainWindow extends DefaultBeldaNorMainWindow {
	/** Serial id*/
	private static final long serialVersionUID = -4927723943576994612L;
	/**
	 * Constructor
	 */
	public DemoBeldaNorMainWindow() {
		// The trailing layer argument and the 700 by 440 size go to the parent window.
		super(700, 440, true,new FAcetateLayer(false));
	}

	public void initToolsBars() {

		// The toolbar must be registered before getInstance() is used below and in the mouse and
		// window handlers, which all reach it through the static instance.
		BeldaNorInitToolBar.registerInitToolBar(new BeldaNorInitToolBar(this));
		BeldaNorInitToolBar.getInstance().initToolsCanvas(new int[] { 
				1, 0 
				});
		// Runs after the BeldaNor toolbar is set up, so the parent builds its bars once that
		// toolbar exists.
		super.initToolsBars();

	}



	/**
	 * The Dynamisme Distant Tool
	 * @param dyna - The Dynamisme
	 * @param lyr - FLyrVect lyr
	 */  
	public void initDynamismeDistantTool(final Dynamisme dyna,final FLyrVect lyr){

		super.initDynamismeDistantTool(dyna, lyr);
	}

	/**
	 * Dispatches presses on the BeldaNor tool buttons, then lets the parent handle the event.
	 */
	public void onMousePressed(MouseEvent evt, Object src) {

		// Each button check is independent; after any of them, the event still goes on to the
		// parent handler.
		if(src.equals(BeldaNorInitToolBar.getInstance().gpsConnectToolButton)) {
			BeldaNorInitToolBar.getInstance().doGPSConnection();
		}


		if (src.equals(BeldaNorInitToolBar.getInstance().gpsTracklogToolButoon)) {	
			BeldaNorInitToolBar.getInstance().doTrackingLog();    
		}



		if (src.equals(BeldaNorInitToolBar.getInstance().httpGpsposButton)) {

			BeldaNorInitToolBar.getInstance().doSendGPSPositionnement();
		}


		if (src.equals(BeldaNorInitToolBar.getInstance().gotoBeldaNor)) {
			BeldaNorInitToolBar.getInstance().doGoToBeldaNor();
		}	
		super.onMousePressed(evt, src);
	}	
	
	public void winDeactivated() {
		super.winDeactivated();
		// Reversing the tracklog button follows the tracking stop that happens when the window is
		// minimized, so the button state matches it.
		if ((TracklogManager.getStopTrackingWhenMinimized()) 
		   && (TracklogManager.isTracking())) {
			BeldaNorInitToolBar.getInstance().gpsTracklogToolButoon.reverse();
		}
	}  	
}
