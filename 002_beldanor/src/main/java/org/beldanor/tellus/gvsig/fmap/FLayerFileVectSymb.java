/*
 * Loads a shapefile into a vector layer and draws its point features, optionally overlaid with
 * icons. createLayer tries an in-memory driver first and falls back to a disk driver when opening
 * or initializing throws IOException; it returns null if both fail. It then attaches the driver to
 * a new layer set up for the given MapContext. drawPoints visits every shape, draws those whose
 * bounds meet the viewport extent, and finds this layer's DistantLayer by name in the current
 * distant project to pick an icon. Each shape has its own error handling, so one failure does not
 * stop the others from drawing.
 */
package org.beldanor.tellus.gvsig.fmap;

import com.hardcode.gdbms.engine.values.Value;

import es.jalrifen.gvsig.mobile.fmap.MapContext;
import es.jalrifen.gvsig.mobile.fmap.core.FPoint2D;
import es.jalrifen.gvsig.mobile.fmap.core.IGeometry;
import es.jalrifen.gvsig.mobile.fmap.driver.FMapDriverException;
import es.jalrifen.gvsig.mobile.fmap.driver.VectorialDriver;
import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.DiskShpDriver;
import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.MemoryShpDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayerFileVectorial;
import es.jalrifen.gvsig.mobile.fmap.layer.SelectableDataSource;
import es.jalrifen.gvsig.mobile.fmap.symbol.FSymbol;
import es.jalrifen.gvsig.mobile.fmap.util.ResourceReader;
import es.jalrifen.gvsig.mobile.fmap.util.Utils;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.Graph2DUtilities;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.symbo.Dynamisme;
import org.beldanor.tellus.layers.symbo.IconDynamique;
import org.beldanor.tellus.layers.symbo.IconSymbology;
import org.beldanor.tellus.project.DistantProjectManager;

/**
 * Redefinition of the {@link FLayerFileVectorial} to add icon feature
 *
 *
 */
public class FLayerFileVectSymb extends FLayerFileVectorial {

	/** the Logger of the class. */
	private static Logger logger = Logger.getLogger(FLayerFileVectSymb.class.getName());


	/**
	 * Create and returns a ShapeFile formatted layer
	 * @param f The shapefile to load
	 * @param lyr_name The name
	 * @param mc The MapContext to display The layer
	 * @return Layer or null if an error when loading.
	 */
	public static FLayerFileVectorial createLayer(File f, String lyr_name, MapContext mc) {
		logger.debug(Utils.time() + "MainWindow instancia el driver MEMORY SHP.");
		// The memory driver is tried first; an IOException from open or initialize sends control
		// to the disk driver in the catch block.
		MemoryShpDriver drv = new MemoryShpDriver();
		try {
			logger.debug(Utils.time() + "MainWindow llama open(f) de driver MEMORY SHP.");
			drv.open(f);

			logger.debug(Utils.time() + "MainWindow llama initialize() de driver MEMORY SHP.");
			drv.initialize();
		} catch (IOException e) {
			logger.error("Error while opening file: " + e.getMessage());
			logger.debug(Utils.time() + "No hay memoria suficuente: probamos DISK SHP.");
			drv = null;
			// The memory driver's reference is dropped and collection requested before the disk
			// driver is built, so its memory can be reclaimed first.
			System.gc();

			drv = new DiskShpDriver();
			try {
				logger.debug(Utils.time() + "MainWindow llama open(f) de driver DISK SHP.");
				drv.open(f);

				logger.debug(Utils.time() + "MainWindow llama initialize() de driver DISK SHP.");
				drv.initialize();
			} catch (IOException e1) {
				logger.error("Error while opening file: " + e1.getMessage());
				drv = null;
				System.gc();
				// Both drivers failed, so callers receive null and must check for it before adding
				// the layer.
				return null;
			}
		}

		logger.debug(Utils.time() + "MainWindow instancia FLayerFileVectorial.");
		FLayerFileVectSymb shplyr = new FLayerFileVectSymb();

		shplyr.setMapContext(mc);
		shplyr.setVisible(true);
		shplyr.setAvailable(true);
		shplyr.setName(lyr_name);
		shplyr.setDriver((VectorialDriver) drv);
		// The layer takes the projection of the map context it belongs to.
		shplyr.setProjection(mc.getProjection());
		logger.debug(Utils.time() + "Vamos a llamar a wakeup.");

		// wakeUp runs only after the driver, name and projection are set.
		shplyr.wakeUp(true);

		logger.debug(Utils.time() + "MainWindow llama addLayer de mapcontext.");

		return shplyr;
	}

	/**
	 * @see FLayerFileVectorial#drawPoints(Graphics2D, ViewPort)
	 * @param g Graphic to display
	 * @param vp the view port to display
	 * @throws FMapDriverException
	 */
	protected void drawPoints(Graphics2D g, ViewPort vp) throws FMapDriverException {
		// The transform is read once and applied to each visible geometry before it is drawn.
		AffineTransform _at = vp.getAffineTransform();

		int count = getSource().getShapeCount();
		for (int i = 0; i < count; i++) {
			try {
				if (getSelectionSupport().isSelected(i)) {
					g.setColor(FSymbol.SELECTION_SYMBOL.getBorderColor());
				}

				Rectangle2D bb = getSource().getShapeBounds(i);

				// Shapes whose bounding box misses the adjusted extent are skipped without loading
				// their full geometry.
				if (Utils.rectanglesItersect(bb, vp.getAdjustedExtent())) {
					IGeometry ig = getSource().getShape(i);
					ig.transform(_at);
					Shape shp = ig.getInternalShape();

					// The cast expects the layer to hold point geometries.
					Graph2DUtilities.drawPoint(g, (FPoint2D) shp);

					if (ig == null) {
						logger.error("No hay bbox");
					}

					// Vérifier s'il y a une icône associé
					DistantProjectManager pm = DistantProjectManager.getManager();
					// The layer is found by this layer's name; if none matches, the thrown
					// exception is caught below, so the shape keeps its point but gets no icon.
					DistantLayer layer = pm.getCurrentDistantProject().getDistantLayer(getName());
					if (layer == null)
						throw new Exception("IMPORTANT ERROR : The DistantLayer was not FOUND !!");
					else if (layer.getSymbology() != null) {
						if (layer.getSymbology().getIconSymbology() != null) {
							Image img = null;

							IconSymbology symbology = layer.getSymbology().getIconSymbology();
							// The default icon is used unless a dynamic rule below replaces it.
							if (symbology.getDefaultIconName() != null)
								img = ResourceReader.getResourceImage(ResourceReader.IMG_SKIN_PATH, symbology.getDefaultIconName());

							// Dynamisme
							if (symbology.getDynamisme() != null) {
								Dynamisme dyna = symbology.getDynamisme();
								// on recherche la valeur dans le shapefile (Recordset)
								SelectableDataSource sds = getSource().getRecordset();
								// The reference field's index locates, in row i, the attribute
								// value that selects a dynamic icon.
								int idFieldIndex = sds.getFieldIndexByName(dyna.getFieldReference());
								// on recherche dans la table de dynamisme
								Value valueFile = sds.getRow(i)[idFieldIndex];

								Enumeration enume = dyna.getTableIconDynamic().keys();
								while (enume.hasMoreElements()) {
									String value = (String) enume.nextElement();
									// Keys are compared with the trimmed text of the record value,
									// so a stored " 12 " matches the key "12" and replaces the
									// default icon.
									if (value.equals(valueFile.toString().trim())) {
										IconDynamique iconDynamique = (IconDynamique) dyna.getTableIconDynamic().get(value);
										img = ResourceReader.getResourceImage(ResourceReader.IMG_SKIN_PATH, iconDynamique.getIconName());
									}
								}

							}

							// dessiner l'image
							if (img != null) {
								int w = img.getWidth(null);
								int h = img.getHeight(null);
								// Offsetting by half the image size centers the icon: a 16x16 icon
								// at screen point (100, 50) is drawn from (92, 42).
								g.drawImage(img, (int) ((FPoint2D) shp).getX() - w / 2, (int) ((FPoint2D) shp).getY() - h / 2, null);
							}
						}
					}
				}
				if (getSelectionSupport().isSelected(i)) {
					g.setColor(getLegend().getDefaultSymbol().getBorderColor());
				}
			} catch (Exception e) {
				// Logging here instead of rethrowing lets the loop continue with the next shape.
				logger.error("drawPoints: ", e);
			}

		}
	}
}
