/*
 * Handles a map click by finding the first feature under the pointer in the current distant
 * project and asking a distant service for its information. point() skips clicks while the map
 * control is processing and ignores events other than a press. It then converts the pixel to map
 * coordinates and calls testAllProjectLayersForPoint, which probes each layer through
 * getIntersectsIndicesForLayer with a 15-pixel square tolerance. The hit's ID field value and its
 * distant layer's geo file name go to the "getInformationFromID" service, which is then run.
 * setMapControl must be called before any click, because mapCtrl starts null and point() uses it
 * at once.
 */
package org.beldanor.application.demo.gvsig.gui;

import com.hardcode.gdbms.engine.values.Value;

import es.jalrifen.gvsig.mobile.fmap.driver.BoundedShapes;
import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayerFileVectorial;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.fmap.layer.ReadableVectorial;
import es.jalrifen.gvsig.mobile.fmap.layer.SelectableDataSource;
import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.dialog.MessageDialog;
import es.jalrifen.gvsig.mobile.gui.tool.event.PointEvent;
import es.jalrifen.gvsig.mobile.gui.tool.listener.imterfaces.PointToolListener;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.gvsig.gui.OWMapControl;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGInformation;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.openmobileis.common.util.exception.DatabaseException;

public class DistantInfoPointToolListener implements PointToolListener {

	/**
	 * Recordset column whose value identifies the clicked feature to the distant service.
	 */
	public static final String ID_FIELD_NAME = "ID";

	private static Logger logger = Logger
			.getLogger(DistantInfoPointToolListener.class);

	private OWMapControl mapCtrl = null;

	private Frame parentFrame = null;

	public DistantInfoPointToolListener(Frame _parentFrame) {
		super();
		parentFrame = _parentFrame;
	}

	/**
	 * Appends key then value, so pairs occupy consecutive positions in the list.
	 */
	private void addPair(ArrayList list, String _k, String _v) {
		list.add(_k);
		list.add(_v);
	}

	public void point(PointEvent event) {


		try {

			// Skips clicks while the map is busy, so a lookup never reads layers mid-update.
			if (mapCtrl.isProcessing())
				return;
			
			// Only the press is handled, so one click starts one lookup.
			if (event.getEvent().getID() != MouseEvent.MOUSE_PRESSED)
				return;
			
			int x = event.getPoint().x;
			int y = event.getPoint().y;
			// Transform the clicked x and y to the map cords
			Point2D wp = mapCtrl.getViewPort().toMapPoint(x, y);

			int[] intersect_indices = null;
			FLyrVect lyr = null;

			ResultPositionPoint result = testAllProjectLayersForPoint(wp);

			if (result == null) {
				intersect_indices = null;
				lyr = null;
			} else {
				intersect_indices = result.getIntersect_indices();
				lyr = result.getFLyrVect();
			}
			
			// No layer had a shape near the click, so nothing is shown.
			if (intersect_indices == null) {
				return;
			}

			// The shape index doubles as the recordset row number, e.g. indices {7, 12} read row
			// 7.
			int index = intersect_indices[0]; // we keep only the first geometry
			// found

			String the_id = "[NONE]";
			String the_geofn = "[NONE]";
			int idFieldIndex = 0;

			try {
				ReadableVectorial rv = lyr.getSource();
				SelectableDataSource sds = rv.getRecordset();
				idFieldIndex = sds.getFieldIndexByName(ID_FIELD_NAME);
				logger.debug("CommInfoPointListener, idFieldIndex = "
						+ idFieldIndex);
				Value v = sds.getRow(index)[idFieldIndex];
				the_id = v.toString();
				logger.debug("CommInfoPointListener, the_id = " + the_id);

			} catch (Exception exi) {

				// Any failure while reading the row or field aborts the lookup after an error
				// dialog.
				logger.error("Did not find field called " + ID_FIELD_NAME);
						

				MessageDialog
						._showModalErrorMessageDialog(
								"BeldaNor info",
								"Field not found: " + ID_FIELD_NAME,
								parentFrame);
				return;
			}

			// Is a file layer?
			if (!(lyr instanceof FLayerFileVectorial)) {
				MessageDialog._showModalErrorMessageDialog("BeldaNor info",
						"Bad layer type (?)", parentFrame);

				return;
			}

			try {
			
				// The file name comes from the distant layer; on failure it stays "[NONE]" and the
				// lookup still proceeds.
				the_geofn = result.getDistantLayer()
						.getGeoFileName();
				logger.debug("CommInfoPointListener, the_geofn = "
						+ the_geofn);
			} catch (Exception ex) {
				logger.error("While getting file name: " + ex.getMessage());
			}

			ServiceComGvSIGInformation service = (ServiceComGvSIGInformation) DistantServiceManager
					.getManager().getDistantServiceByURI(
							"getInformationFromID");
			// If no service is registered under that URI, the click has no effect.
			if (service != null) {
				service.setGeoFileName(the_geofn);
				service.setID(the_id.trim());
				try {
					// Communication failures are only printed, not shown to the user.
					DistantServiceManager.getManager().runDistantService(
							service.getDistantServiceUri());
				} catch (CommException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	private int[] getIntersectsIndicesForLayer(FLyrVect lyr, Point2D wp)  {
		
		if (lyr != null) {
			// Converts 15 screen pixels to map units; if one pixel spans 2 map units, tol is 30
			// and the square runs from x-15 to x+15.
			double tol = mapCtrl.getViewPort().toMapDistance(15);

			// Build a rectangle around the clicked x,y using the tolerance above
			Rectangle2D click_rect = new Rectangle2D.Double(wp.getX() - 0.5
					* tol, wp.getY() - 0.5 * tol, tol, tol);

			VectorialDriver vd = lyr.getSource().getDriver();
			try {
				// Assumes the layer's driver implements BoundedShapes. An IOException is logged
				// and leads to the null return below, which callers treat as no hit.
				return ((BoundedShapes) vd).getIntersectingIndices(click_rect, 1);
			} catch (IOException e) {
				logger.error("While getting intersect_indices: " + e.getMessage());
				
			}
		}
		return null;	
	}
	
	/**
	 * Editable layers are tried before infoable ones, and the first layer with a hit wins. A layer
	 * whose geo file name has no map layer yields a null lyr, so it is skipped.
	 */
	private ResultPositionPoint testAllProjectLayersForPoint(Point2D wp) throws DatabaseException {
		FLyrVect lyr = null;
		int[] intersect_indices = null;
		DistantProjectManager dpm = DistantProjectManager.getManager();
		DistantProject project = dpm.getCurrentDistantProject();
		List layers = project.getEditableLayers();
		int i = 0;
		for (i = 0; i < layers.size(); i++) {
			DistantEditableLayer layer = (DistantEditableLayer) layers.get(i);
			lyr = (FLyrVect) mapCtrl.getLayerWithGeoFileName(layer.getGeoFileName());
			intersect_indices = getIntersectsIndicesForLayer(lyr, wp);
			if (intersect_indices != null)
				return new ResultPositionPoint(intersect_indices, lyr, layer);
		}
		
		layers = project.getInfoableLayers();
		for (i = 0; i < layers.size(); i++) {
			DistantInfoableLayer layer = (DistantInfoableLayer) layers.get(i);
			lyr = (FLyrVect) mapCtrl.getLayerWithGeoFileName(layer.getGeoFileName());
			intersect_indices = getIntersectsIndicesForLayer(lyr, wp);
			if (intersect_indices != null)
				return new ResultPositionPoint(intersect_indices, lyr, layer);
		}
		
		return null;
	}
	
	
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public boolean cancelDrawing() {

		return false;
	}

	public void setMapControl(MapControl mc) {
		mapCtrl = (OWMapControl) mc;
	}

	/**
	 * Hit found at a clicked point: the intersecting indices, the map layer and its distant layer.
	 */
	private class ResultPositionPoint {
		/**
		 * Carries the hit indices, the map layer and the distant layer together, so point() can
		 * read the recordset and the geo file name from one lookup.
		 */
		private int[] intersect_indices = null;
		private FLyrVect lyr = null;
		private DistantLayer layer = null;
		
		public ResultPositionPoint (int[] intersect_indices, FLyrVect lyr, DistantLayer layer) {
			this.intersect_indices = intersect_indices;
			this.lyr = lyr;
			this.layer = layer;
		}

		public int[] getIntersect_indices() {
			return intersect_indices;
		}

		public FLyrVect getFLyrVect() {
			return lyr;
		}
		
		public DistantLayer getDistantLayer() {
			return layer;
		}
	}
}
