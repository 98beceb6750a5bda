package es.jalrifen.gvsig.phone.namefinder;

import es.jalrifen.gvsig.phone.config.Config;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.net.Cancellable;
import es.jalrifen.gvsig.phone.net.HTTPHandler;

import java.util.Vector;

/**
 * Sends `query` to the place-search service (Config.nameFinderUrl) as ?q=query. The reply is text,
 * one place a line: lon|lat|name|category|isIn|zoom|distance|description. The places go to the map
 * and to the result list.
 */
public class NameFinder extends Cancellable implements Runnable {

    public String query = "";

    public Named[] results;

    /** Set when the search is about the place at the centre of the map. */
    public boolean nearCenter;

    public NameFinder() {
        this.key = new Integer(-4);
    }

    public void run() {
        setCancelled(false);
        results = parse(HTTPHandler.downloadBytes(Config.getInstance().nameFinderUrl + "?q=" + encode(query), this));
        UIController.applyNameFinder(this);
        UIController.nameFinderResultForm.showResults();
    }

    static Named[] parse(byte[] data) {
        if (data == null) {
            return null;
        }
        Vector v = new Vector();
        String s = new String(data) + "\n";
        for (int i = 0, j = s.indexOf('\n'); j >= 0; i = j + 1, j = s.indexOf('\n', i)) {
            String[] f = new String[8];
            String l = s.substring(i, j).trim();
            int n = 0;
            for (int k = l.indexOf('|'); n < 7 && k >= 0; l = l.substring(k + 1), k = l.indexOf('|')) {
                f[n++] = l.substring(0, k);
            }
            f[n++] = l;
            if (n < 3) {
                continue;
            }
            Named nm = new Named(Double.parseDouble(f[0]), Double.parseDouble(f[1]));
            nm.location = new Point(nm.xCoord, nm.yCoord);
            nm.displayName = f[2];
            nm.category = f[3];
            nm.note = f[4];
            nm.matchCount = f[5] == null ? 10 : Integer.parseInt(f[5].trim());
            nm.score = f[6] == null ? 0 : Double.parseDouble(f[6].trim());
            nm.description = f[7];
            v.addElement(nm);
        }
        Named[] r = new Named[v.size()];
        v.copyInto(r);
        return r;
    }

    /** Percent-encodes the UTF-8 bytes of the text, spaces as '+'. */
    static String encode(String s) {
        StringBuffer sb = new StringBuffer();
        try {
            byte[] b = s.getBytes("UTF-8");
            for (int i = 0; i < b.length; i++) {
                int c = b[i] & 0xff;
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '.' || c == '-' || c == ',') {
                    sb.append((char) c);
                } else if (c == ' ') {
                    sb.append('+');
                } else {
                    sb.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
