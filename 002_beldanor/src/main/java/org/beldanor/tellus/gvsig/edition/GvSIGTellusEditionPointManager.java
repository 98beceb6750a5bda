/*
 * Adds and removes point features in editable vector layers of the map, then redraws and saves the
 * edits. addGPSPointToLayer and addPointToLayer resolve a layer by geo file name, fill an
 * attribute row and delegate to addPoint. The remove methods delegate to the index-based
 * removePoint. Every edit goes through getVectorialEditableAdapter, which first switches the layer
 * into editing. saveAllEdition ends the editing session on the map control. One shared instance is
 * created lazily by getManager.
 */
package org.beldanor.tellus.gvsig.edition;

import com.hardcode.gdbms.engine.data.driver.DriverException;
import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;

import es.jalrifen.gvsig.mobile.common.GvsigMobileException;
import es.jalrifen.gvsig.mobile.edition.StopEditing;
import es.jalrifen.gvsig.mobile.fmap.core.DefaultFeature;
import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;
import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;
import es.jalrifen.gvsig.mobile.fmap.core.ShapeFactory;
import es.jalrifen.gvsig.mobile.fmap.edition.EditionEvent;
import es.jalrifen.gvsig.mobile.fmap.edition.VectorialEditableAdapter;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.fmap.layer.SelectableDataSource;
import es.jalrifen.gvsig.mobile.fmap.symbol.FSymbol;
import es.jalrifen.gvsig.mobile.fmap.util.Utils;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.Graph2DUtilities;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;
import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.gvsig.mobile.location.GPSManager;
import org.beldanor.tellus.exception.SIGException;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGeoManager;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.project.DistantProjectManager;

public class GvSIGTellusEditionPointManager {

	private static GvSIGTellusEditionPointManager manager = null;
	
	public GvSIGTellusEditionPointManager() {
		super();
	}
	/**
	 * 
	 * @return GvSIGTellusEditionPointManager
	 */
	public static GvSIGTellusEditionPointManager getManager(){
		if(manager == null){
			manager = new GvSIGTellusEditionPointManager();
		}
		return manager;
	}
	/**
	 * A null layer gives null instead of an error. Otherwise the layer is put into editing mode
	 * when needed, must then report available, and its source is returned as the editing adapter.
	 */
	public VectorialEditableAdapter getVectorialEditableAdapter(FLyrVect lyr)
			throws GvsigMobileException {
		if (lyr != null) {
			try {
				if (!lyr.isEditing()) {
					lyr.setEditing(true);
				}
			} catch (Exception e) {
				throw new GvsigMobileException("layer not editable", e);
			}

			if (!lyr.isAvailable()) {
				throw new GvsigMobileException("couche no disponible");
			}

			return (VectorialEditableAdapter) lyr
					.getSource();
		}
		return null;
	}

	public Point2D addGPSPointToLayer(String gf_name, String id_val,
			String id_fld_name, String type, String type_fld_name)
			throws SIGException {
		if (!GPSManager.getGPSManager().isConnected())
			throw new SIGException("GPS is not active");

		// Longitude is passed as x and latitude as y, and wantGlobalAdd false makes the point
		// drawn and saved at once.
		return addPointToLayer(gf_name, GPSManager.getGPSManager()
				.lastGPSFix.getLongitude(), GPSManager.getGPSManager()
				.lastGPSFix.getLatitude(), id_val, id_fld_name, type,
				type_fld_name, false);
	}

	public Point2D addPointToLayer(String geofname, double x, double y,
			String id, String id_fld_name, String type, String type_fld_name,
			boolean wantGlobalAdd) throws SIGException {
		try {
			DistantEditableLayer layer = null;

			// récupérer le projet courant
			try {

				// Any lookup failure, including a layer of another kind, is reported as a
				// SIGException naming the file.
				layer = (DistantEditableLayer) DistantProjectManager.getManager().getCurrentDistantProject().getDistantLayer(geofname);
			} catch (Exception ex) {

				throw new SIGException(
						"the fileName don't define an DistantEditableLayer : "
								+ geofname);
			}

			// charger la couche par son nom
			FLayer l = GvSIGTellusGUIManager.getManager().getMapControl()
					.getLayerWithGeoFileName(layer.getGeoFileName());

			// ajouter le point par son id et type

			if (l == null) {
				throw new SIGException("No vector layer has this geo file: "
						+ geofname);
			} else if (l instanceof FLyrVect) {
				FLyrVect lyr = (FLyrVect) l;
				VectorialEditableAdapter vea = getVectorialEditableAdapter(lyr);
				// With fields ID, TYPE and NAME and field names ID and TYPE, the row becomes id,
				// type, null. If both names give the same index, type wins because it is set
				// second.
				int numAttr = vea.getRecordset().getFieldCount();
				Value[] values = new Value[numAttr];
				int idFieldIndex = vea.getRecordset().getFieldIndexByName(
						id_fld_name);
				int typeFieldIndex = vea.getRecordset().getFieldIndexByName(
						type_fld_name);

				for (int i = 0; i < numAttr; i++) {
					values[i] = ValueFactory.createNullValue();
					if (i == idFieldIndex) {
						values[i] = ValueFactory.createValue(id);
					}

					if (i == typeFieldIndex) {
						values[i] = ValueFactory.createValue(type);
					}
				}
				return addPoint(new Point2D.Double(x, y), lyr,
						GvSIGTellusGUIManager.getManager().getMapControl(),
						values, false, wantGlobalAdd);

			} else {
				throw new SIGException(
						"Not a FLyrVect layer impossible to edit : " + geofname);
			}
		} catch (Exception e) {
			// SIGExceptions thrown above are wrapped again, so callers see them as the cause.
			throw new SIGException(e);
		}
	}

	/**
	 * Removes the first row as many times as there were rows, the count taken once, before any
	 * row is removed.
	 */
	public void removeAllPointsFromLayer(String geofname, String id_fld_name)
			throws Exception {
		FLyrVect lyr = GvSIGTellusGeoManager.getManager().getFLyrVect(geofname);

		SelectableDataSource sds = null;
		long row_cnt = 0;
		try {
			sds = lyr.getSource().getRecordset();
			row_cnt = sds.getRowCount();
		} catch (Exception ex) {
			throw new Exception("While getting fields info: " + ex.getMessage());
		}

		// Each removal passes refresh false while the layer is hidden, so the map is redrawn once
		// after it is shown again.
		lyr.setVisible(false);
		for (long i = 0; i < row_cnt; i++) {
			removePoint(lyr, 0, GvSIGTellusGUIManager.getManager()
					.getMapControl(), false);
		}

		lyr.setVisible(true);
		GvSIGTellusGUIManager.getManager().getMapControl().setProcessing(false);
		GvSIGTellusGUIManager.getManager().getMapControl().refresh(true);
	}

	// begin remove methods

	public void removePoint(FLyrVect lyr, String id_fld_name, String id_val,
			MapControl mapControl) throws GvsigMobileException {
		SelectableDataSource sds = null;
		int id_ind = 0;
		long row_cnt = 0;
		try {
			sds = lyr.getRecordset();
			id_ind = sds.getFieldIndexByName(id_fld_name);
			row_cnt = sds.getRowCount();
		} catch (Exception ex) {
			throw new GvsigMobileException("While getting fields info: "
					+ ex.getMessage());
		}

		Value id_item = null;
		boolean found = false;
		long found_index = 0;

		// Linear scan for the first row whose id value, as trimmed text, equals id_val exactly. A
		// stored ' 42 ' matches '42', but id_val itself is not trimmed.
		for (long i = 0; i < row_cnt; i++) {
			try {
				id_item = sds.getFieldValue(i, id_ind);
			} catch (DriverException e) {
				throw new GvsigMobileException(
						"Impossible to getFieldValue " + id_ind);
			}
			if (id_item.toString().trim().compareTo(id_val) == 0) {
				found = true;
				found_index = i;
				break;
			}
		}
		if (!found) {
			throw new GvsigMobileException("ID not found in layer: " + id_val);
		}
		// A match is removed with a redraw and then saved with confirmation off.
		removePoint(lyr, found_index, mapControl, true);
		saveAllEdition(false, mapControl);

	}

	public void removePoint(FLyrVect lyr, long index, MapControl mapControl,
			boolean refresh) throws GvsigMobileException {
		try {
			if (lyr != null) {
				VectorialEditableAdapter vea = getVectorialEditableAdapter(lyr);
				// The long index is narrowed to int for the adapter.
				vea.doRemoveRow((int) index, EditionEvent.GRAPHIC);
			}
			// A null layer skips the removal, but the map is still redrawn when refresh is set.
			if (refresh) {
				mapControl.setProcessing(false);
				mapControl.refresh(true);
			}
		} catch (Exception e) {
			throw new GvsigMobileException("Error in EditionPointManager", e);
		}
	}

	// end remove methods

	public Point2D addPoint(Point2D pointMap, FLyrVect lyr,
			MapControl mapControl, Value[] values, boolean isConfirmation,
			boolean wantGlobalAdd) throws GvsigMobileException {
		try {
			if (lyr != null) {
				VectorialEditableAdapter vea = getVectorialEditableAdapter(lyr);

				Graphics2D gs = null;
				ViewPort vp = null;
				IGeometry geom2 = null;
				try {
					String newFID = vea.getNewFID();

					geom2 = ShapeFactory.createPoint2D(pointMap.getX(),
							pointMap.getY());

					// The feature stores a clone of the point because geom2 is then transformed in
					// place into screen coordinates for drawing, while the stored feature keeps
					// map coordinates.
					DefaultFeature df = new DefaultFeature(geom2
							.cloneGeometry(), values, newFID);
					vea.addRow(df, "point", EditionEvent.GRAPHIC);

					vp = mapControl.getViewPort();
					BufferedImage selectionImage = Utils.createBufferedImage(vp
							.getImageWidth(), vp.getImageHeight());
					gs = selectionImage.createGraphics();

					Rectangle2D bb = geom2.getBounds2D();

					// The new point is drawn straight onto the current map image, and only when
					// its bounds fall inside the viewport's adjusted extent; points outside are
					// added but not drawn.
					if (Utils.rectanglesItersect(bb, vp.getAdjustedExtent())) {

						AffineTransform _at = vp.getAffineTransform();

						geom2.transform(_at);
						Shape shp = geom2.getInternalShape();

						Graphics2D mapGraph = (Graphics2D) mapControl
								.getCurrentImage().getGraphics();
						// In a batch (wantGlobalAdd true) the map stays marked as processing and
						// nothing is refreshed or saved here. The caller must clear processing,
						// refresh and call saveAllEdition after the last point.
						if (wantGlobalAdd) {
							mapControl.setProcessing(true);
						}
						FSymbol sym = lyr.getLegend().getDefaultSymbol();

						mapGraph.setColor(sym.getBorderColor());
						mapGraph.setStroke(new BasicStroke(sym.getStrokeWidth()));

						Graph2DUtilities.drawPoint(mapGraph, (FPoint2D) shp);

						if (!wantGlobalAdd) {
							mapControl.setProcessing(false);
							mapControl.refresh(true);
						}
					}
				} catch (IOException e) {
					throw new GvsigMobileException(
							"While adding a row: " + e.getMessage());
				}

				if (!wantGlobalAdd) {
					this.saveAllEdition(isConfirmation, mapControl);
				}
				// Returns the input point in map coordinates, not the transformed one; null comes
				// back only when the layer is null.
				return pointMap;
			}
			return null;
		} catch (Exception e) {
			// Every failure, including the IOException wrapped above, reaches the caller as this
			// exception.
			throw new GvsigMobileException("Error in EditionPointManager", e);
		}
	}

	/**
	 * Ends the editing session on the map control through StopEditing, passing isConfirmation as
	 * its confirmation flag.
	 */
	public void saveAllEdition(boolean isConfirmation, MapControl mapControl) {
		StopEditing stop = new StopEditing(mapControl);
		stop.setConfirmation(isConfirmation);
		stop.stop();
	}

}
