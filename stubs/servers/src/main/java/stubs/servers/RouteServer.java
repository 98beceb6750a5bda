// Stand-in for the route service the phone asks (?from=lon,lat&to=lon,lat&type=n): plans a plain route between the points.
package stubs.servers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Type 0 (by car) goes along the parallel of the origin and then along the meridian of the destination; type 1 (on
 * foot) goes straight. Each leg is cut in steps of 0.01 degrees (at most 200 a leg). Answer: "OK" then one "lon,lat" line a point,
 * or an "ERROR ..." line.
 */
public class RouteServer implements HttpHandler {

    public void handle(HttpExchange ex) throws IOException {
        java.util.Map<String, String> q = Servers.query(ex);
        String answer;
        try {
            answer = "OK\n" + String.join("\n", route(point(q.get("FROM")), point(q.get("TO")), Integer.parseInt(q.getOrDefault("TYPE", "0"))));
        } catch (IllegalArgumentException e) {
            answer = "ERROR " + e.getMessage();
        }
        Servers.send(ex, 200, "text/plain", answer + "\n");
    }

    private static double[] point(String s) {
        String[] c = s == null ? new String[0] : s.split(",");
        if (c.length != 2) {
            throw new IllegalArgumentException("point expected as lon,lat: " + s);
        }
        double[] p = {Double.parseDouble(c[0].trim()), Double.parseDouble(c[1].trim())};
        if (Math.abs(p[0]) > 180 || Math.abs(p[1]) > 90) {
            throw new IllegalArgumentException("point out of range: " + s);
        }
        return p;
    }

    static List<String> route(double[] from, double[] to, int type) {
        if (type < 0 || type > 1) {
            throw new IllegalArgumentException("unknown route type " + type);
        }
        List<String> pts = new ArrayList<>();
        pts.add(fmt(from));
        double[] corner = type == 0 ? new double[] {to[0], from[1]} : from;
        leg(from, corner, pts);
        leg(corner, to, pts);
        return pts;
    }

    private static void leg(double[] a, double[] b, List<String> pts) {
        int n = (int) Math.min(200, Math.ceil(Math.max(Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1])) / 0.01));
        for (int i = 1; i <= n; i++) {
            pts.add(fmt(new double[] {a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n}));
        }
    }

    private static String fmt(double[] p) {
        return String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]);
    }
}
