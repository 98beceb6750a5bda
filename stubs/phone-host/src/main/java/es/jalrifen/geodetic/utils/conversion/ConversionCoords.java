// Stand-in for the geodetic conversion library: geographic <-> spherical Mercator <-> UTM (Transverse Mercator series).
package es.jalrifen.geodetic.utils.conversion;

import es.jalrifen.gvsig.mobile.fmap.proj.Projection;

public class ConversionCoords {
    private static final double R = 6378137.0, K0 = 0.9996;

    public static double[] convert(double x, double y, Projection from, Projection to) {
        return reproject(x, y, from, to);
    }

    /** Returns {x, y} in the target projection, or null when either projection cannot be converted. */
    public static double[] reproject(double x, double y, Projection from, Projection to) {
        if (from == null || to == null || from.kind == Projection.UNKNOWN || to.kind == Projection.UNKNOWN) {
            return null;
        }
        if (from.code.equals(to.code)) {
            return new double[] {x, y};
        }
        double[] g = toGeographic(x, y, from);
        return fromGeographic(g[0], g[1], to);
    }

    /** Returns {lon, lat} in degrees, or null for a projection that cannot be converted. */
    public static double[] toGeographic(double x, double y, Projection p) {
        if (p == null) {
            return null;
        }
        switch (p.kind) {
            case Projection.GEOGRAPHIC:
                return new double[] {x, y};
            case Projection.MERCATOR:
                return new double[] {Math.toDegrees(x / R), Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2)};
            case Projection.UTM:
                return utmToGeographic(x, y, p);
            default:
                return null;
        }
    }

    private static double[] fromGeographic(double lon, double lat, Projection p) {
        switch (p.kind) {
            case Projection.GEOGRAPHIC:
                return new double[] {lon, lat};
            case Projection.MERCATOR:
                double phi = Math.toRadians(Math.max(-85.0511287798, Math.min(85.0511287798, lat)));
                return new double[] {R * Math.toRadians(lon), R * Math.log(Math.tan(Math.PI / 4 + phi / 2))};
            default:
                return geographicToUtm(lon, lat, p);
        }
    }

    private static double centralMeridian(Projection p) {
        return Math.toRadians(Math.abs(p.zone) * 6 - 183);
    }

    private static double meridianArc(double phi, double a, double e2) {
        double e4 = e2 * e2, e6 = e4 * e2;
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
    }

    private static double[] geographicToUtm(double lon, double lat, Projection p) {
        double a = p.a, e2 = p.f * (2 - p.f), ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(lat), lam = Math.toRadians(lon) - centralMeridian(p);
        double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
        double n = a / Math.sqrt(1 - e2 * sin * sin), t = tan * tan, c = ep2 * cos * cos, A = cos * lam;
        double x = K0 * n * (A + (1 - t + c) * Math.pow(A, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(A, 5) / 120) + 500000.0;
        double y = K0 * (meridianArc(phi, a, e2) + n * tan * (A * A / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(A, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(A, 6) / 720));
        return new double[] {x, p.zone < 0 ? y + 10000000.0 : y};
    }

    private static double[] utmToGeographic(double x, double y, Projection p) {
        double a = p.a, e2 = p.f * (2 - p.f), ep2 = e2 / (1 - e2);
        double m = (p.zone < 0 ? y - 10000000.0 : y) / K0;
        double mu = m / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double n1 = a / Math.sqrt(1 - e2 * sin * sin), t1 = tan * tan, c1 = ep2 * cos * cos;
        double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5), d = (x - 500000.0) / (n1 * K0);
        double lat = phi1 - (n1 * tan / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        return new double[] {Math.toDegrees(lon + centralMeridian(p)), Math.toDegrees(lat)};
    }
}
