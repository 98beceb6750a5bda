package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;

import es.jalrifen.gvsig.phone.geom.Pixel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * One tile of the grid: where it is drawn (offset), the map extent it shows, its image and the url
 * the image comes from. Downloaded image bytes are kept in the record store "TILES"+level under the
 * tile url.
 */
public class TileRaster {

    public Object id;

    public Pixel offset;

    public Extent extent;

    public Image image;

    public String url;

    /** The encoded image bytes, kept for the record store. */
    public byte[] data;

    /** Column and row of the tile in its service's tiling scheme. */
    public Pixel position;

    public int level;

    public int tileSize;

    private Map map;

    public TileRaster(String id, Pixel offset, Extent extent, Image image, int tileSize, Map map) {
        this.id = id;
        this.offset = offset;
        this.extent = extent;
        this.image = image;
        this.tileSize = tileSize;
        this.map = map;
    }

    /**
     * Moves the tile. When it shows another extent its image no longer fits, and a forced update
     * drops it so that it is loaded again.
     */
    public final void update(Extent ext, Pixel off, boolean force) {
        offset = off;
        // A null extent counts as different. Without force the new extent is recorded but the old
        // image stays in place.
        if (extent == null || !sameExtent(ext)) {
            extent = ext;
            if (force) {
                image = null;
                data = null;
            }
        }
    }

    private boolean sameExtent(Extent ext) {
        // Tiles match when their top-left corners agree within a thousandth of this tile's width.
        // For a tile 2000 units wide, corners less than 2 apart count as the same.
        double tol = extent.width() / 1000;
        return Math.abs(extent.minX - ext.minX) < tol && Math.abs(extent.maxY - ext.maxY) < tol;
    }

    public final TileRaster copy() {
        // The copy gets its own offset but shares the extent, image, data and position objects.
        TileRaster t = new TileRaster(null, offset == null ? null : offset.copy(), extent, image, tileSize, map);
        t.id = id;
        t.url = url;
        t.data = data;
        t.position = position;
        t.level = level;
        return t;
    }

    /**
     * Keeps the extent and offset, so the tile stays in place and paints as a flat fill until a
     * new image is set.
     */
    public final void reset() {
        image = null;
        data = null;
        url = null;
        position = null;
    }

    public final void dispose() {
        reset();
        extent = null;
        offset = null;
    }

    /**
     * A tile with no offset, as after dispose, draws nothing. One with no image gets a fill the
     * size of the tile.
     */
    public final void paint(Graphics g) {
        if (offset == null) {
            return;
        }
        if (image != null) {
            g.drawImage(image, offset.x, offset.y);
        } else {
            g.setColor(0xE0E0E0);
            g.fillRect(offset.x, offset.y, tileSize, tileSize);
        }
    }

    public final void setTilePosition(Pixel p) {
        position = p;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * One store per level; level 3 uses "TILES3".
     */
    private static String storeName(int level) {
        return "TILES" + level;
    }

    /**
     * Looks for the bytes stored under this tile's url and makes the image from them.
     */
    public final boolean loadFromRMS(int level) {
        // Each record holds the url written with writeUTF, then the byte count as an int, then the
        // bytes, in the order storeInRMS writes them. The store is created if it is missing, so a
        // new level just finds nothing.
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            rs = RecordStore.openRecordStore(storeName(level), true);
            re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
                // The first record with a matching url is used. A null url never matches.
                if (in.readUTF().equals(url)) {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    image = Image.createImage(b, 0, b.length);
                    data = b;
                    return true;
                }
            }
        } catch (Exception e) {
            // A record that cannot be read, or bytes that do not make an image, end the search
            // with false.
            e.printStackTrace();
        } finally {
            try {
                // The enumeration and the store are released on every path, found or not.
                if (re != null) re.destroy();
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public final void storeInRMS(int level) {
        // Only a tile that has both its bytes and its url can be stored.
        if (data == null || url == null) {
            return;
        }
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeUTF(url);
            out.writeInt(data.length);
            out.write(data);
            byte[] rec = bos.toByteArray();
            rs = RecordStore.openRecordStore(storeName(level), true);
            // Each call adds a new record and never replaces an existing one.
            rs.addRecord(rec, 0, rec.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
