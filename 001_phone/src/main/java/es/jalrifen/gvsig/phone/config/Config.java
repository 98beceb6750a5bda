package es.jalrifen.gvsig.phone.config;

import es.jalrifen.gvsig.phone.utiles.FileConnector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings, read from config/config.txt (key=value lines) beside wms.txt. The directory the
 * user chooses is kept in the record store "CONFIG" and read back over the file's value.
 */
public class Config {

    private static Config instance;

    /** Extra parameters added to every WMS GetMap request. */
    public String params = "";

    /** Layer asked for when a tile service gives none. */
    public String layerName = "";

    /** The application directory chosen by the user. */
    public String directory = "";

    /** Base address of the fixed tile services (layer types 0 to 2). */
    public String tilesUrl = "";

    public String nameFinderUrl = "";

    public String routeUrl = "";

    /**
     * Built once. The values from config.txt are read first and the stored directory is read over
     * them, so a directory the user saved wins over the file's.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
            try {
                InputStream is = Config.class.getResourceAsStream("/es/jalrifen/gvsig/phone/config/config.txt");
                // A line is read while the stream reports bytes available. For "tilesUrl = x" the
                // key is "tilesUrl" and the value is "x". A line with no '=', or one starting with
                // '=', is skipped.
                while (is.available() > 0) {
                    String l = FileConnector.readLine(is).trim();
                    int i = l.indexOf('=');
                    if (i > 0) {
                        instance.set(l.substring(0, i).trim(), l.substring(i + 1).trim());
                    }
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.load();
        }
        return instance;
    }

    /**
     * Keys other than these six are ignored.
     */
    private void set(String key, String value) {
        if (key.equals("params")) {
            params = value;
        } else if (key.equals("layerName")) {
            layerName = value;
        } else if (key.equals("directory")) {
            directory = value;
        } else if (key.equals("tilesUrl")) {
            tilesUrl = value;
        } else if (key.equals("nameFinderUrl")) {
            nameFinderUrl = value;
        } else if (key.equals("routeUrl")) {
            routeUrl = value;
        }
    }

    /**
     * Record 1 holds the directory written with writeUTF. The store is opened without creating it,
     * so before any save this throws and the file's value stays.
     */
    private void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("CONFIG", false);
            directory = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
        } catch (Exception e) {
            // nothing changed yet
        } finally {
            try {
                if (rs != null) rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The field is set before saving, so the new directory is used even if the record store fails.
     * The first save adds record 1 and later saves overwrite it.
     */
    public final void setDirectory(String dir) {
        directory = dir;
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeUTF(dir);
            byte[] b = bos.toByteArray();
            rs = RecordStore.openRecordStore("CONFIG", true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(1, b, 0, b.length);
            }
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
