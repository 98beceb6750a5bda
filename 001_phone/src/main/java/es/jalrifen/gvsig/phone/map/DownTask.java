package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Image;

import es.jalrifen.gvsig.phone.net.Cancellable;
import es.jalrifen.gvsig.phone.net.HTTPHandler;

/**
 * Download task.
 */
public class DownTask extends Cancellable implements Runnable {
	private TileRaster tile = null;
	private Map map = null;
	private int level;

	private Image image = null;

	/**
	 * Constructor
	 * 
	 */
	public DownTask(TileRaster tile, Integer id, Map map, 
			boolean retrieveImage, int level, String wmsServer) {
		this.key = id;
		this.tile = tile;
		this.map = map;
		this.level = level;
	}

	/**
	 * Load the tile into memory, from internal memory or server
	 * 
	 */
	private void loadTile() {
		try {
			// The tile level is set before the null check below, so a null tile throws here and
			// the outer catch swallows it.
			this.tile.setLevel(level+1);
			TileRaster aux = tile;
			if (aux == null || aux.extent == null
					|| aux.url == null)
				return;
			if (this.isCancelled()) {
				return;
			}
			// Load from rms
			try {
				// A tile found in RMS skips the download; if the task was cancelled meanwhile the
				// loaded image is dropped again.
				if (aux.loadFromRMS(level)) {
					if (this.isCancelled()) {
						aux.image = null;
					}
					System.out.println("load from memory");
					return;
				}
			} catch (Exception e) {
			}
			// Load from server
			try {				
				// Get image from server
				byte[] data = HTTPHandler.download(aux.url, this);
				if (data == null)
					return;
				// Image.createImage throws on undecodable bytes, which ends up in the empty catch
				// so the tile stays without an image.
				image = Image.createImage(data, 0, data.length);
				aux.data = this.isCancelled() ? null : data;
				// Assign the image to the tile
				storeImage();
				aux.storeInRMS(level);
				if (image != null)
					System.out.println("load from server");
			} catch (Exception e) {
				// Do nothing here
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Assign the downloaded image to the tile unless the task was cancelled.
	 * 
	 */
	private void storeImage() {
		try {			
			TileRaster tileT = tile;
			if (image != null && (!this.isCancelled())) {
				if (tileT != null) {
					tileT.image = image;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			loadTile();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs even on failure or cancellation so the map always learns that this task
			// finished.
			map.onTileLoaded();
		}
	}

}
