/*
 * Map tool that acts on a mouse press. It checks that a vector file layer with the configured file
 * name is loaded, converts the click to map coordinates and caches them in static fields. It then
 * runs the distant service registered as storeGeometricFromID for that file. setMapControl must be
 * called before the first event, since point reads the map control straight away.
 */
package org.beldanor.tellus.gvsig.edition;

import es.jalrifen.gvsig.mobile.fmap.layer.FLayerFileVectorial;
import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.dialog.MessageDialog;
import es.jalrifen.gvsig.mobile.gui.tool.event.PointEvent;
import es.jalrifen.gvsig.mobile.gui.tool.listener.imterfaces.PointToolListener;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;

import org.apache.log4j.Logger;
import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGStorage;

public class DistantEditionPointToolListener implements PointToolListener
{
	private static Logger logger = Logger.getLogger(DistantEditionPointToolListener.class);
	private MapControl mapCtrl;
	private Frame parentFrame;
	private String fname = "";
	/**
	 * Shared by all instances and read through getCachedX and getCachedY; both stay 0 until the
	 * first accepted click.
	 */
	private static Double ADD_OBJECT_CACHED_X = new Double(0);
	private static Double ADD_OBJECT_CACHED_Y = new Double(0);

	public static double getCachedX() { return ADD_OBJECT_CACHED_X.doubleValue(); }
	public static double getCachedY() { return ADD_OBJECT_CACHED_Y.doubleValue(); }

	public DistantEditionPointToolListener(Frame infoFrame, String fileName)
	{
		parentFrame = infoFrame;
		fname = fileName;
	}

	public void point(PointEvent event)
	{
		// Clicks are dropped while the map is busy, and of each click only the press event is
		// handled, not the release or other events.
		if (mapCtrl.isProcessing())
			return;

		if (event.getEvent().getID() != MouseEvent.MOUSE_PRESSED)
			return;

		int cnt = mapCtrl.getLayerCount();
		FLayerFileVectorial lyr = null;
		for (int i = 0; i < cnt; i++)
		{
			if (mapCtrl.getLayer(i) instanceof FLayerFileVectorial)
			{
				FLayerFileVectorial lyr_item = (FLayerFileVectorial)mapCtrl.getLayer(i);

				File f = new File(lyr_item.getFilePath());
				String item = f.getName();
				// Only the file name part of the layer path is compared, ignoring case; with no
				// break, the last matching layer wins.
				if (item.compareToIgnoreCase(fname) == 0)
				{
					logger.debug("Layer found: " + lyr_item.toString());
					lyr = lyr_item;
				}
			}
		}
		if (lyr == null)
		{
			logger.debug("No good lyr for file: " + fname);
			MessageDialog._showModalErrorMessageDialog("Add point to pseudo SHP", "Layer not found with file: " + fname, parentFrame);
			return;
		}

		int x = event.getPoint().x;
		int y = event.getPoint().y;
		logger.debug("Click: " + x + ", " + y);
		// The pixel position goes through the viewport transform to world coordinates, and those
		// are what get cached.
		Point2D wp = mapCtrl.getViewPort().toMapPoint(x, y);
		logger.debug("World: " + wp.getX() + ", " + wp.getY());
		ADD_OBJECT_CACHED_X = new Double(wp.getX());
		ADD_OBJECT_CACHED_Y = new Double(wp.getY());
		logger.debug("AddPointToPseudoToolListener : ADD_OBJECT_CACHED_X = " + ADD_OBJECT_CACHED_X.doubleValue());
		logger.debug("AddPointToPseudoToolListener : ADD_OBJECT_CACHED_Y = " + ADD_OBJECT_CACHED_Y.doubleValue());
		
		ServiceComGvSIGStorage  service = (ServiceComGvSIGStorage) DistantServiceManager.getManager().getDistantServiceByURI("storeGeometricFromID");
		// The service gets only the file name; an unknown service URI skips the call silently, and
		// a communication failure is printed, not thrown.
		if(service != null){
			service.setGeoFileName(fname);				
				try {
					DistantServiceManager.getManager().runDistantService(service.getDistantServiceUri());
				} catch (CommException e) {			
					e.printStackTrace();
				}
		}
	}

	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public boolean cancelDrawing()
	{
		return false;
	}

	public void setMapControl(MapControl mc)
	{
		mapCtrl = mc;
	}

}
