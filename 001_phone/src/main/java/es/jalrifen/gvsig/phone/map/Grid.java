package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.geom.Dimension;

import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.net.Cancellable;
import es.jalrifen.gvsig.phone.projection.TileConversor;
import es.jalrifen.gvsig.phone.utiles.Tags;
import es.jalrifen.gvsig.phone.wms.RMSLayer;
import es.jalrifen.gvsig.phone.wms.WMSHandler;

/**
 * A class to store a bidimensional array of TileRaster objects.
 * 
 */
public class Grid extends Cancellable {
	public Layer layer = null;
	public TileRaster[] tiles = null;
	public int rows = 0;
	public int cols = 0;
	public int tileSize = 0;
	public Dimension gridDimension;

	/**
	 * Creates the grid.
	 * 
	 */
	public Grid(Layer layer) {
		try {
			// Starts at -1; refresh increments it so each batch of download tasks gets a new
			// session id.
			this.key = new Integer(-1);			
			this.layer = layer;
			int w = Layer.map.getMapWidth();
			int h = Layer.map.getMapHeight();
			try {
				this.tileSize = this.layer.layerSource.getTileSize();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Falls back to the global tile size when the source reports none or its lookup threw.
			if (this.tileSize <= 0) {
				this.tileSize = Tags.tileSize;
			}
			this.resize(w, h, this.tileSize, this.tileSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * 
	 */
	public Grid(int r, int c) {
		this.rows = r;
		this.cols = c;
	}

	/**
	 * Shifts the grid of tiles on events.
	 * 
	 */
	private void shiftGrid(boolean isRow, boolean forward, Pixel offset) {
		try {
			// Positive offset means the grid moved right or down, so tiles shift forward and the
			// extent moves backwards.
			int dirSign = forward ? -1 : 1;
			Layer aux = layer;
			double mapUnitsPerTile = Layer.map.getResolution() * tileSize;
			if (isRow) {
				this.shiftColumns(forward);
				aux.offset = offset.add(dirSign * tileSize, 0);
				aux.extent.minX = aux.extent.minX + (dirSign * mapUnitsPerTile);
				aux.extent.maxX = aux.extent.maxX + (dirSign * mapUnitsPerTile);
			} else {
				this.shiftRows(forward);
				aux.offset = offset.add(0, dirSign * tileSize);
				// The sign is flipped for rows because pixel y grows downwards while map y grows
				// upwards.
				dirSign = -dirSign;
				aux.extent.minY = aux.extent.minY + (dirSign * mapUnitsPerTile);
				aux.extent.maxY = aux.extent.maxY + (dirSign * mapUnitsPerTile);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Move the tiles in the grid.
	 * 
	 */
	public final void pan(Pixel offset) {
		try {
			boolean mod = false;
			int mapW = Layer.map.size.width;
			int mapH = Layer.map.size.height;
			int gridW = this.gridDimension.width;
			int gridH = this.gridDimension.height;
			// A shift happens once the grid's left/top edge enters the view (offset > 0) or its
			// right/bottom edge does (offset < map size minus grid size).
			if (offset.x > 0) {
				this.shiftGrid(true, true, offset);
				mod = true;
			} else if (offset.x < (mapW - gridW)) {
				this.shiftGrid(true, false, offset);
				mod = true;
			}
			// Check shift on rows
			if (offset.y > 0) {
				this.shiftGrid(false, true, offset);
				mod = true;
			} else if (offset.y < (mapH - gridH)) {
				this.shiftGrid(false, false, offset);
				mod = true;
			}
			// Create tiles if required
			this.createTiles(this.layer.extent, mod);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Calculate the number of tiles required to fill the view. Returns the
	 * larger number of tiles.
	 * 
	 */
	private static int countTiles(int dimension, int tileDimension, int actual) {
		// Keeps the previous count if the division throws, e.g. on a zero tile size.
		int result = actual;
		try {
			int tiles = dimension / tileDimension;
			// Example with tile 256: a 100 px view gives 2, 512 gives 3, 513 gives 3, 600 gives 4,
			// so there is always at least one spare tile for panning.
			if (tiles == 0) {
				result = 2;
			} else if ((dimension % tileDimension) == 0) {
				result = tiles + 1;
			} else if ((dimension % tileDimension) == 1) {
				result = tiles + (dimension % tileDimension);
			} else if ((dimension % tileDimension) >= 2) {
				result = tiles + 2;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Change the number of tiles required to fill the view. Nothing is changed
	 * when the width or the height is zero.
	 * 
	 */
	private void resize(int width, int height, int tileW, int tileH) {
		try {
			if (height == 0 || width == 0) {
				return;
			}
			// Calculate the number of rows and columns of the grid
			this.cols = countTiles(width, tileW, this.cols);
			this.rows = countTiles(height, tileH, this.rows);

			this.gridDimension = new Dimension(this.cols * this.tileSize,
					this.rows * this.tileSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Create or update the tile entities required for the view, row by row,
	 * starting at the top-left corner of the extent.
	 * 
	 */
	public final void createTiles(Extent extent, boolean force) {
		try {
			Pixel aux = layer.offset;
			Point topLeft = new Point(extent.minX, extent.maxY);
			double res = Layer.map.getResolution();
			double tileWidth = res * tileSize;

			Pixel rowOffset = aux.copy();
			TileRaster tile = null;

			// The first tile spans one tile width right and down from the top-left corner of the
			// extent.
			Extent rowExtent = new Extent(new Point(topLeft.xCoord,
					topLeft.yCoord - tileWidth), new Point(topLeft.xCoord
					+ tileWidth, topLeft.yCoord));

			Extent tileExtent = rowExtent.copy();
			Pixel tileOffset = rowOffset.copy();

			int tileCount = this.rows * this.cols;
			if (this.tiles == null) {
				this.tiles = new TileRaster[tileCount];
			}
			TileRaster[] tilesArray = this.tiles;

			for (int i = 0; i < tileCount; i++) {
				tile = tilesArray[i];
				// Build the tile
				if (tile == null) {
					tile = new TileRaster(null, tileOffset, tileExtent,
							null, tileSize, Layer.map);
				} else {
					tile.update(tileExtent, tileOffset, force);
				}
				tilesArray[i] = tile;

				// Next tile in the row
				double step = (i + this.cols) % this.cols + 1.0;
				tileExtent = new Extent(rowExtent.getMin().add(tileWidth * step, 0.0),
						rowExtent.getMax().add(tileWidth * step, 0.0));
				// Modify the tile offset
				tileOffset = new Pixel(tileOffset.x + this.tileSize,
						rowOffset.y);
				// After the last column the row extent moves down one tile and the pixel offset
				// moves down one tile size.
				if (((i + 1) % this.cols) == 0) {
					// Start a new row
					rowExtent = new Extent(rowExtent.getMin().add(0.0, -tileWidth),
							rowExtent.getMax().add(0.0, -tileWidth));
					tileExtent = rowExtent.copy();
					rowOffset = rowOffset.add(0, this.tileSize);
					tileOffset = rowOffset.copy();
				}
			}

			// Downloads are only started when forced; otherwise tiles are just repositioned.
			if (force == true) {
				this.loadMissingTiles();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
		return;
	}

	/**
	 * Move the rows of the grid to move the tiles.
	 * 
	 */
	public final void shiftRows(boolean forward) {
		TileRaster[] tiles = this.tiles;
		try {
			int len = this.rows * this.cols;
			int i = len - this.cols - 1;

			if (forward == true) {
				for (; i >= 0; i--) {
					// Copies from the end so no tile is overwritten before it has been moved down
					// a row.
					tiles[i + this.cols] = tiles[i].copy();
					if ((i / this.cols) == 0) {
						tiles[i].reset();
					}
				}
				// The loop resets only the first row's tiles below this last index, so this call
				// covers the final tile of the first row.
				tiles[this.cols - 1].reset();

			} else {
				for (int j = this.cols; j < len; j++) {
					tiles[j - this.cols] = tiles[j].copy();
				}
				i = len - this.cols;
				for (; i < len; i++) {
					tiles[i].reset();
				}
			}
			this.tiles = tiles;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Move the columns of the grid to move the tiles.
	 * 
	 */
	public final void shiftColumns(boolean forward) {
		TileRaster[] tiles = this.tiles;
		try {
			int len = this.rows * this.cols;
			int i = len - 1;
			if (forward == true) {
				for (; i > 0; i--) {
					// Walks backwards so each tile moves one slot right before its source is
					// overwritten; slots at the start of a row receive a reset tile.
					tiles[i] = tiles[i - 1].copy();
					if (i % this.cols == 0) {
						tiles[i].reset();
					}
				}
				tiles[0].reset();
			} else {
				for (i = 0; i < len - 1; i++) {
					tiles[i] = tiles[i + 1].copy();
				}

				for (i = 1; i <= this.rows; i++) {
					// After shifting left, the last tile of every row is reset to be downloaded
					// again.
					tiles[i * this.cols - 1].reset();
				}
			}
			this.tiles = tiles;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Cancel the pending downloads and update the map session key
	 */
	public final void refresh() {
		try {
			ThreadPool.getPool(1).clearQueue();
			this.setCancelled(true);
			this.key = new Integer(this.key.intValue() + 1);
			// A new grid counts its keys from -1 again, so the flag of a key an earlier grid
			// cancelled is cleared before new tasks use it.
			this.setCancelled(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	public final void stopLoading() {
		this.setCancelled(true);
	}

	public final void clearQueue() {
		ThreadPool.getPool(1).clearQueue();
	}

	/**
	 * Load the missing tiles in the view. Launch threads to download the
	 * required images
	 * 
	 */
	public final void loadMissingTiles() {
		try {
			// Pending tasks are dropped and the id is bumped before new tasks are queued, so old
			// downloads do not fill the new grid.
			this.refresh();
			TileRaster[] auxTiles = new TileRaster[this.rows
					* this.cols];
			System.arraycopy(this.tiles, 0, auxTiles, 0, this.rows
					* this.cols);
			// A copy is sorted so the nearest tiles to the map center are queued first without
			// reordering the grid itself.
			this.sortTiles(auxTiles);
			DownTask task = null;
			TileRaster tile = null;
			int len = auxTiles.length;

			Layer aux = layer;
			RMSLayer rmsLayer = aux.layerSource;

			for (int i = 0; i < len; i++) {
				tile = auxTiles[i];
				try {					
					Pixel center = TileConversor.coordToTile(tile.extent.getCenter().xCoord, 
							tile.extent.getCenter().yCoord, aux.projection, rmsLayer.type, 
							Map.zoomLevel,	Layer.map.getResolution(), aux.origin, rmsLayer.getTileConfig());
					tile.setTilePosition(center);
					// Build the tile url
					WMSHandler.buildUrl(rmsLayer.type, tile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.gc();
				try {					
					// The tile does not contain any image, so download
					if (tile.image == null && 
							!WMSHandler.format.equals("image/gif")) {						
						task = new DownTask(tile, this.key,
								Layer.map, false, Map.zoomLevel,
								rmsLayer.url);
						ThreadPool.getPool(1).addTask(task);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Sort the tiles in a TileRaster array by distance to the map center
	 * 
	 */
	private void sortTiles(TileRaster[] tiles) {
		Map aux = Layer.map;
		try {
			int len = tiles.length;
			Point center = aux.getCenter();
			// Bubble sort by distance, quadratic in the number of tiles.
			for (int i = 1; i < len; i++) {
				for (int j = 0; j < (len - 1); j++) {
					if (tiles[j].extent.getCenter().distance(center) > tiles[j+1].extent.getCenter().distance(center)) {
						swap(tiles, j, j + 1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Swap two tiles in an array.
	 * 
	 */
	private static void swap(TileRaster[] array, int a, int b) {
		try {
			TileRaster t = array[a];
			array[a] = array[b];
			array[b] = t;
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
		TileRaster[] tiles = this.tiles;
		try {
			int len = this.rows * this.cols;
			for (int i = 0; i < len; i++) {
				tiles[i].paint(g);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/**
	 * Clear the tile array.
	 * 
	 */
	public final void clear() {
		TileRaster[] tiles = this.tiles;
		try {
			if (tiles == null) {
				return;
			}
			int len = tiles.length;
			for (int i = 0; i < len; i++) {
				tiles[i].dispose();
				tiles[i] = null;
			}
			this.tiles = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}
}
