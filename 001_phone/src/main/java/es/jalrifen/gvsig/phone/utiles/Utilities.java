package es.jalrifen.gvsig.phone.utiles;

import es.jalrifen.gvsig.phone.gps.ConfigurationProvider;
import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.map.Extent;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Texts from the message bundle config/messages.txt (key=text lines) and small helpers.
 */
public class Utilities {

    /** Cancel flags of the Cancellable tasks, by key. */
    public static Hashtable cancelFlags = new Hashtable();

    /** Objects kept while a layer is shown; emptied when the layer changes. */
    public static Hashtable cache = new Hashtable();

    private static Hashtable texts;

    private static synchronized Hashtable texts() {
        if (texts == null) {
            texts = new Hashtable();
            try {
                InputStream is = Utilities.class.getResourceAsStream("/es/jalrifen/gvsig/phone/config/messages.txt");
                while (is.available() > 0) {
                    String l = FileConnector.readLine(is).trim();
                    int i = l.indexOf('=');
                    if (i > 0) {
                        texts.put(l.substring(0, i).trim(), l.substring(i + 1).trim());
                    }
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return texts;
    }

    /** The text of a key, or the key itself when the bundle lacks it. */
    public static String getString(String key) {
        String s = (String) texts().get(key);
        return s == null ? key : s;
    }

    public static String getText(String key) {
        return getString(key);
    }

    public static String translate(String key) {
        return getString(key);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** An extent with a positive width and height. */
    public static boolean isValid(Extent e) {
        return e != null && e.maxX > e.minX && e.maxY > e.minY;
    }

    /** Cuts a decimal number's text to the given number of decimals. */
    public static String formatDecimal(String value, int decimals) {
        int i = value.indexOf('.');
        return (i < 0 || value.length() - i - 1 <= decimals) ? value : value.substring(0, i + (decimals > 0 ? decimals + 1 : 0));
    }

    /** True when the route has both its origin and its destination. */
    public static boolean hasPOI() {
        try {
            return UIController.tileForm.map.route.hasOrigin() && UIController.tileForm.map.route.hasDestination();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGpsEnabled() {
        return ConfigurationProvider.isSupported();
    }
}
