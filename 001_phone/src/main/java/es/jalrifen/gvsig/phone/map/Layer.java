/*
 * Holds one map layer's projection, bounds, tile origin and grid of tiles, and moves that grid as
 * the view changes. setup picks those values from the RMSLayer according to its type, configures
 * WMSHandler, then builds a Grid; the Grid constructor reads the static map and layerSource, so
 * both must be assigned first. centerOn computes a tile-aligned extent and pixel offset and
 * rebuilds every tile. dragBy changes the offset and lets Grid.pan recycle rows or columns. Grid
 * reads extent and offset and also rewrites them while panning.
 */
package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Graphics;

import es.jalrifen.gvsig.mobile.fmap.proj.CRSFactory;
import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.projection.TileConversor;
import es.jalrifen.gvsig.phone.utiles.Tags;
import es.jalrifen.gvsig.phone.wms.RMSLayer;
import es.jalrifen.gvsig.phone.wms.WMSHandler;

/**
 * Layer class to store the information.
 * 
 */
public class Layer {
	public Extent extent = null;
	/**
	 * Static, so every Layer shares one map; each setup call overwrites it and makes the calling
	 * layer the map's current layer.
	 */
	public static Map map = null;
	public Grid grid = null;
	/**
	 * Pixel position of the grid's top-left tile. centerOn sets each axis to 0 or less, and
	 * Grid.pan shifts rows or columns once it turns positive or drops below the map size minus the
	 * grid size.
	 */
	public Pixel offset = null;
	public Projection projection = null;
	public Extent bounds = null;
	public Point origin = null;
	public RMSLayer layerSource = null;

	/**
	 * Constructor
	 * 
	 */
	public Layer(Map map, RMSLayer layer) {	
		try {			
			this.setup(map, layer);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Setup the layer from a RMSLayer information.
	 * 
	 */
	public final void setup(Map map, RMSLayer layer) {
		try {						
			Layer.map = map;
			map.currentLayer = this;
			this.layerSource = layer;
			String mimeType = "image/png";
			// Types up to 2 use a fixed EPSG:3785 square with its origin at the lower-left corner.
			// Types 3 and 4 read format, projection, extent, origin and layer name from the cache
			// description. Any other type takes its extent from the WMS description, keyed by the
			// SRS.
			if (layer.type <= 2) {
				projection = CRSFactory.getCRS("EPSG:3785");
				bounds = new Extent(-2.0037508342789244E07, -2.0037508342789244E07,
						2.0037508342789244E07, 2.0037508342789244E07);
				origin = bounds.getMin();
				WMSHandler.setup(this, layer.name, layer.url, mimeType,
						null, map.config.params);
			} else if (layer.type == 4) {
				// When PNG is not listed, the first advertised format is used instead.
				if (!layer.cacheDescription.formats.contains(mimeType)) {
					mimeType = layer.cacheDescription.formats.elementAt(0).toString();
				}				
				projection = CRSFactory.getCRS(layer.srs);
				bounds = layer.getExtent();
				if (layer.cacheDescription.origin != null) {					
					origin = layer.cacheDescription.origin;
				} else {
					origin = bounds.getMin();
				}				
				String layerName = null;
				if (layer.cacheDescription.layerName != null && !layer.cacheDescription.layerName.equals("")) 
					layerName = layer.cacheDescription.layerName;
				else 
					layerName = map.config.layerName;
				WMSHandler.setup(this, layerName, layer.url, 
						mimeType, null, map.config.params);
			} else if (layer.type == 3) {
				if (!layer.cacheDescription.formats.contains(mimeType)) {
					mimeType = layer.cacheDescription.formats.elementAt(0).toString();
				}
				projection = CRSFactory.getCRS(layer.srs);
				bounds = layer.getExtent();
				if (layer.cacheDescription.origin != null) {					
					origin = layer.cacheDescription.origin;
				} else {
					origin = bounds.getMin();
				}				
				String layerName = null;
				if (layer.cacheDescription.layerName != null && !layer.cacheDescription.layerName.equals("")) 
					layerName = layer.cacheDescription.layerName;
				else 
					layerName = map.config.layerName;
				WMSHandler.setup(this, layerName, layer.url, 
						mimeType, projection.code, map.config.params);
			} else {				
				projection = CRSFactory.getCRS(layer.srs);				
				bounds = (Extent) layer.wmsDescription.properties.get(layer.srs);				
				origin = bounds.getMin();
				WMSHandler.setup(this, layer.name, layer.url, 
						mimeType, projection.code, map.config.params);
			}			
			// Must run after Layer.map and layerSource are set above, because the Grid constructor
			// reads both to size itself.
			grid = new Grid(this);
			TileConversor.tileSize = layer.getTileSize();
			grid.tileSize = layer.getTileSize();
			Tags.tileSize = layer.getTileSize();
			System.out.println(grid.tileSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

		}
	}

	/**
	 * Draw the tiles in the graphics.
	 * 
	 */
	public final void paint(Graphics g) {
		try {
			if (grid != null) {
				grid.paint(g);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Center the layer on a point and rebuild the grid of tiles.
	 */
	public final void centerOn(Point center) {

		Grid grid = this.grid;
		try {
			// Calculate the extent
			Extent ext2 = layerSource.calculateExtent(center,
					Layer.map.getResolution(), origin);
			
			// Top-left corner of the computed extent, converted to screen pixels.
			Point aux = new Point(ext2.minX, ext2.maxY);
			Pixel centerOffset = Layer.map.viewPort.toPixel(aux);

			int centerX = 0, centerY = 0;
			int tileSize = grid.tileSize;
			// Counts how many tiles it takes to cover the space left/above the start corner, a part
			// tile counting as a whole one, so there is a tile before the corner.
			if (centerOffset.x > 0) {
				// With tileSize 256, an x of 300 gives (300+255)/256 = 2, and an x of 100 gives 1;
				// an x of 0 or less leaves 0.
				if (centerOffset.x <= tileSize) {
					centerX = 1;
				} else {
					centerX = (centerOffset.x + tileSize - 1) / tileSize;
				}
			}
			if (centerOffset.y > 0) {
				if (centerOffset.y <= tileSize) {
					centerY = 1;
				} else {
					centerY = (centerOffset.y + tileSize - 1) / tileSize;
				}
			}
			// Center the grid
			double imx = ext2.minX;
			double imy = ext2.minY;
			double imax = ext2.maxX;
			double imayy = ext2.maxY;

			double pie = Layer.map.getResolution() * grid.tileSize;
			// Grows the extent by centerX tiles to the left and centerY tiles above, and by the
			// remaining cols-centerX-1 and rows-centerY-1 tiles to the right and below, so it
			// spans the whole grid. The offset then becomes, for example, 300 - 2*256 = -212.
			this.extent = new Extent(imx - (pie
					* centerX), imy - (pie * ((grid.rows-centerY) - 1)),
					imax + (pie * ((grid.cols-centerX) - 1)), imayy + (pie * centerY));

			// Configure the offset
			this.offset = new Pixel(centerOffset.x - (tileSize
					* centerX), centerOffset.y - (tileSize * centerY));

			// Clear grid
			grid.clear();
			// With force set, createTiles lays out the tiles from the new extent and offset and
			// then queues downloads through loadMissingTiles; clear disposes of the old tiles
			// first so that all of them are rebuilt.
			grid.createTiles(this.extent, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Drag the layer towards a point; when forced, the movement is limited to
	 * 20 pixels on each axis.
	 */
	public final void dragBy(Point offset, boolean force) {
		Map aux = Layer.map;
		try {
			// Targets outside the layer bounds are ignored.
			if (!this.bounds.containsPoint(offset)) {
				return;
			}
			// Map-unit distance from the current map center to the target, which is then converted
			// to pixels on each axis.
			offset = offset.subtract(aux.getCenter());
			int distX = aux.viewPort.toPixels(offset.xCoord);
			int distY = aux.viewPort.toPixels(offset.yCoord);
			
			// A forced drag moves by a fixed step: any nonzero axis becomes 20 or -20 pixels,
			// keeping its sign.
			if (force) {
				if (distX != 0) {
					if (distX < 0) {
						distX = -20;
					}
					if (distX > 0) {
						distX = 20;
					}
				}
				if (distY != 0) {
					if (distY < 0) {
						distY = -20;
					}
					if (distY > 0) {
						distY = 20;
					}
				}
			}
			
			// X is negated and Y kept, matching Grid.shiftGrid, which also flips the sign for
			// rows. pan gets a copy because shiftGrid replaces this.offset with its own derived
			// value.
			this.offset = this.offset.copy().add(-distX, distY);
			this.grid.pan(this.offset.copy());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
