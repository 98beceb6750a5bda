// Stand-in for the GIS host's projection descriptor: EPSG code and units ("g" geographic, "m" metres).
package es.jalrifen.gvsig.mobile.fmap.proj;

public class Projection {
    public static final int GEOGRAPHIC = 0, MERCATOR = 1, UTM = 2, UNKNOWN = -1;

    public String code;
    public String units;
    /** GEOGRAPHIC, MERCATOR (spherical), UTM or UNKNOWN. */
    public int kind;
    /** UTM zone; negative for the southern hemisphere. */
    public int zone;
    /** Ellipsoid semi-major axis and flattening. */
    public double a = 6378137.0, f = 1 / 298.257223563;

    public Projection(String code, String units, int kind) {
        this.code = code;
        this.units = units;
        this.kind = kind;
    }
}
