// Stand-in for the GIS host's CRS factory: EPSG:4326/4230, spherical Mercator and the UTM zones 230xx/326xx/327xx.
package es.jalrifen.gvsig.mobile.fmap.proj;

public class CRSFactory {
    public static Projection getCRS(String code) {
        if (code == null) {
            return null;
        }
        String c = code.trim().toUpperCase();
        int n = -1;
        if (c.startsWith("EPSG:")) {
            try {
                n = Integer.parseInt(c.substring(5));
            } catch (NumberFormatException e) {
                n = -1;
            }
        }
        if (n == 4326 || n == 4230) {
            Projection p = new Projection(c, "g", Projection.GEOGRAPHIC);
            if (n == 4230) {
                setInternational1924(p);
            }
            return p;
        }
        if (n == 3785 || n == 3857 || n == 900913) {
            return new Projection(c, "m", Projection.MERCATOR);
        }
        if (n > 32600 && n <= 32660 || n > 32700 && n <= 32760 || n > 23000 && n <= 23060) {
            Projection p = new Projection(c, "m", Projection.UTM);
            p.zone = n % 100;
            if (n > 32700) {
                p.zone = -p.zone;
            }
            if (n < 24000) {
                setInternational1924(p);
            }
            return p;
        }
        return new Projection(c, "m", Projection.UNKNOWN);
    }

    /** ED50 codes use the International 1924 ellipsoid (no datum shift is applied). */
    private static void setInternational1924(Projection p) {
        p.a = 6378388.0;
        p.f = 1 / 297.0;
    }
}
