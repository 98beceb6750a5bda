package es.jalrifen.gvsig.phone.projection;

import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.utiles.Tags;

/**
 * Tile maths. Spherical Mercator tiles count rows from the south (TMS) or, for the OSM scheme,
 * from the north; geodetic tiles start at (-180,-90); local tiles start at an origin which
 * localPixel/metersToTile keep for localExtent/tileMeterBounds. Logarithm, exponential and arc
 * tangent are series, as on the phone's CLDC.
 */
public class TileConversor {

    public static int tileSize = Tags.TILE_SIZE;

    private static final double R = 6378137;

    private static final double ORIGIN_SHIFT = 2 * Math.PI * R / 2.0;

    private static final double LN2 = 0.6931471805599453;

    private static final double SQRT3 = 1.732050807568877294;

    /** Origin of the local grid, as given (negated) to the last localPixel call. */
    private static double offsetX, offsetY;

    private static double mercatorRes(int zoom) {
        return 2 * Math.PI * R / tileSize / (1 << zoom);
    }

    private static double geodeticRes(int zoom) {
        return 180.0 / tileSize / (1 << zoom);
    }

    private static int tile(double v, double res) {
        return (int) Math.floor(v / (res * tileSize));
    }

    /** Natural logarithm: halving to [0.5,1) and the series of atanh. */
    static double log(double x) {
        if (x == 1.0) {
            return 0.0;
        }
        if (x > 1.0) {
            return -log(1 / x);
        }
        int n = 0;
        while (x > 0.0 && x <= 1.0) {
            x *= 2.0;
            n++;
        }
        x /= 2.0;
        n--;
        double y = (x - 1) / (x + 1);
        double k = y;
        double y2 = k * y;
        double f = 0.0;
        for (int i = 1; i < 50; i += 2) {
            f += k / i;
            k *= y2;
        }
        f *= 2.0;
        for (int i = 0; i < n; i++) {
            f -= LN2;
        }
        return f;
    }

    /** Exponential by its Taylor series. */
    static double exp(double x) {
        if (x == 0.0) {
            return 1.0;
        }
        boolean neg = x < 0;
        if (neg) {
            x = -x;
        }
        double f = 1.0;
        double k = x;
        for (int i = 2; i < 50; i++) {
            f += k;
            k = k * x / i;
        }
        return neg ? 1 / f : f;
    }

    /** Arc tangent: reduced below pi/12 in steps of pi/6, then a rational approximation. */
    static double atan(double x) {
        boolean neg = x < 0;
        boolean inv = false;
        int sp = 0;
        if (neg) {
            x = -x;
        }
        if (x > 1.0) {
            x = 1 / x;
            inv = true;
        }
        while (x > Math.PI / 12) {
            sp++;
            double a = 1 / (x + SQRT3);
            x = (x * SQRT3 - 1) * a;
        }
        double x2 = x * x;
        double a = (0.55913709 / (x2 + 1.4087812) + 0.60310579 - x2 * 0.05160454) * x;
        for (; sp > 0; sp--) {
            a += Math.PI / 6;
        }
        if (inv) {
            a = Math.PI / 2 - a;
        }
        return neg ? -a : a;
    }

    /** Degrees to spherical Mercator metres. */
    public static Point toMercator(double lon, double lat) {
        return new Point(lon * ORIGIN_SHIFT / 180.0, log(Math.tan(Math.PI / 4 + (lat * Math.PI / 180) / 2)) * R);
    }

    /** Spherical Mercator metres to degrees. */
    public static Point convertPoint(double x, double y) {
        return new Point(x / ORIGIN_SHIFT * 180.0, (2 * atan(exp(y / R)) - Math.PI / 2) * 180 / Math.PI);
    }

    /** The Mercator point of a place given in whole degrees. */
    public static Point toTilePoint(int lon, int lat) {
        return toMercator(lon, lat);
    }

    /** OSM tile (rows from the north) holding a place in degrees. */
    public static Pixel geodeticPixel(double lon, double lat, int zoom) {
        int n = 1 << zoom;
        double r = Math.toRadians(lat);
        return new Pixel((int) Math.floor((lon + 180) / 360 * n),
                (int) Math.floor((1 - log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n));
    }

    public static Pixel getTileNumber(double lon, double lat, int zoom) {
        return geodeticPixel(lon, lat, zoom);
    }

    /** Metres extent of an OSM tile. */
    public static Extent zoomExtent(int tx, int ty, int zoom) {
        return tileBoundsM(tx, (1 << zoom) - 1 - ty, zoom);
    }

    /** Degrees extent of an OSM tile. */
    public static Extent tileGeodeticBounds(int tx, int ty, int zoom) {
        double n = 1 << zoom;
        return new Extent(tx / n * 360 - 180, osmLat(ty + 1, n), (tx + 1) / n * 360 - 180, osmLat(ty, n));
    }

    private static double osmLat(int ty, double n) {
        double x = Math.PI * (1 - 2 * ty / n);
        return atan((exp(x) - exp(-x)) / 2) * 180 / Math.PI;
    }

    /** Metres extent of an OSM tile, through its corners in degrees. */
    public static Extent tileMercatorBounds(int tx, int ty, int zoom) {
        Extent g = tileGeodeticBounds(tx, ty, zoom);
        return new Extent(toMercator(g.minX, g.minY), toMercator(g.maxX, g.maxY));
    }

    /** North-west corner of an OSM tile, in degrees. */
    public static Point tileToLatLon(int tx, int ty, int zoom) {
        double n = 1 << zoom;
        return new Point(tx / n * 360 - 180, osmLat(ty, n));
    }

    /** Mercator pixel (rows from the north) of a place in degrees. */
    public static Pixel latLonToPixel(double lon, double lat, int zoom) {
        Point m = toMercator(lon, lat);
        double res = mercatorRes(zoom);
        return new Pixel((int) Math.floor((m.xCoord + ORIGIN_SHIFT) / res), (int) Math.floor((ORIGIN_SHIFT - m.yCoord) / res));
    }

    /** TMS tile (rows from the south) holding a point in metres, at a resolution. */
    public static Pixel mercatorPixel(double mx, double my, double res) {
        return new Pixel(tile(mx + ORIGIN_SHIFT, res), tile(my + ORIGIN_SHIFT, res));
    }

    public static Pixel mercatorPixelFromDegrees(double lon, double lat, double res) {
        Point m = toMercator(lon, lat);
        return mercatorPixel(m.xCoord, m.yCoord, res);
    }

    public static Extent mercatorExtent(int tx, int ty, double res) {
        return new Extent(tx * tileSize * res - ORIGIN_SHIFT, ty * tileSize * res - ORIGIN_SHIFT,
                (tx + 1) * tileSize * res - ORIGIN_SHIFT, (ty + 1) * tileSize * res - ORIGIN_SHIFT);
    }

    public static Pixel mercatorToTile(double mx, double my, int zoom) {
        return mercatorPixel(mx, my, mercatorRes(zoom));
    }

    public static Pixel tileNumberOf(double mx, double my, int zoom) {
        return mercatorToTile(mx, my, zoom);
    }

    public static Pixel latLonToTile(double lon, double lat, int zoom) {
        Point m = toMercator(lon, lat);
        return mercatorToTile(m.xCoord, m.yCoord, zoom);
    }

    public static Extent tileBoundsM(int tx, int ty, int zoom) {
        return mercatorExtent(tx, ty, mercatorRes(zoom));
    }

    /** Geodetic tile holding a place in degrees, at a resolution in degrees per pixel. */
    public static Pixel geodeticPixel(double lon, double lat, double res) {
        return new Pixel(tile(lon + 180, res), tile(lat + 90, res));
    }

    public static Extent geodeticExtent(int tx, int ty, double res) {
        return new Extent(tx * tileSize * res - 180, ty * tileSize * res - 90,
                (tx + 1) * tileSize * res - 180, (ty + 1) * tileSize * res - 90);
    }

    public static Pixel latLonToTileG(double lon, double lat, int zoom) {
        return geodeticPixel(lon, lat, geodeticRes(zoom));
    }

    public static Extent tileBoundsG(int tx, int ty, int zoom) {
        return geodeticExtent(tx, ty, geodeticRes(zoom));
    }

    /** Tile of a local grid; offX and offY are the grid origin negated. */
    public static Pixel localPixel(double x, double y, double res, double offX, double offY) {
        offsetX = offX;
        offsetY = offY;
        return new Pixel(tile(x + offX, res), tile(y + offY, res));
    }

    public static Extent localExtent(int tx, int ty, double res) {
        return new Extent(tx * tileSize * res - offsetX, ty * tileSize * res - offsetY,
                (tx + 1) * tileSize * res - offsetX, (ty + 1) * tileSize * res - offsetY);
    }

    public static Pixel metersToTile(double mx, double my, double res, double minX, double heightY) {
        return localPixel(mx, my, res, minX, heightY);
    }

    public static Extent tileMeterBounds(int tx, int ty, double res) {
        return localExtent(tx, ty, res);
    }

    public static StringBuffer tileXYToQuadKey(int tx, int ty, int zoom) {
        StringBuffer key = new StringBuffer();
        for (int i = zoom; i > 0; i--) {
            int mask = 1 << (i - 1);
            key.append((char) ('0' + ((tx & mask) != 0 ? 1 : 0) + ((ty & mask) != 0 ? 2 : 0)));
        }
        return key;
    }

    /**
     * The tile holding a point of the layer: OSM columns and rows for the fixed tiled types (0 to
     * 2), columns and rows from the layer origin for the others.
     */
    public static Pixel coordToTile(double x, double y, Projection proj, int type, int zoom, double res,
            Point origin, Object tileConfig) {
        if (type <= 2) {
            return new Pixel(tile(x + ORIGIN_SHIFT, res), tile(ORIGIN_SHIFT - y, res));
        }
        return new Pixel(tile(x - origin.xCoord, res), tile(y - origin.yCoord, res));
    }
}
