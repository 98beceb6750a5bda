// Stand-in for the map servers the phone shows and adds: WMS 1.1.1 (with WMS-C tile sets) and 1.3.0, TMS, and the fixed tile services; each image is drawn for the box asked.
package stubs.servers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * /wms answers WMS 1.3.0 (1.1.1 when asked), /wmsc WMS 1.1.1 only; /tms is the TMS Services root, /tms/1.0.0/ its
 * TileMapService, /tms/1.0.0/layer a TileMap and /tms/1.0.0/layer/z/x/y.png a tile (rows from the south);
 * /tiles/NAME/z/x/y.png, /tiles/YAHOO?x=&amp;y=&amp;z= and /tiles/MICROSOFT/quadkey.png are spherical Mercator tiles
 * (rows from the north). Every image shows the layer, a grid of round coordinates, the places of the place list
 * (names that would overlap left out) and the box's coordinates.
 */
public class MapServer implements HttpHandler {

    static final double M = 20037508.342789244;
    /** The WMS layers: name, title, background colour. */
    static final String[][] LAYERS = {{"base", "Mapa base", "f2efe9"}, {"relief", "Relieve", "e3efd8"}, {"water", "Hidrografia", "dbe8f5"}};
    /** The tiled layers (WMS-C tile sets and TMS tile maps): layer and SRS. */
    static final String[][] TILED = {{"base", "EPSG:4326"}, {"relief", "EPSG:3785"}};
    static final String[] SRS = {"EPSG:4326", "EPSG:23030", "EPSG:3785"};
    /** The box of the WMS layers, in degrees. */
    static final double[] AREA = {-10, 35, 5, 44};
    static final int LEVELS = 18;

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Servers.query(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/tiles/")) {
                tile(ex, path.substring(7), q);
            } else if (path.startsWith("/tms")) {
                tms(ex, path.replaceAll("/+$", "").split("/"), base);
            } else {
                wms(ex, path.startsWith("/wmsc"), q, base + path);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // Every error gets a version 1.1.1 report, even for a WMS 1.3.0 request, with the
            // problem only in its text. WMS 1.3.0 uses a 1.3.0 report, and the spec puts codes
            // such as LayerNotDefined or InvalidFormat in a code attribute.
            Servers.send(ex, 400, "application/vnd.ogc.se_xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ServiceExceptionReport version=\"1.1.1\"><ServiceException>"
                    + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;") + "</ServiceException></ServiceExceptionReport>");
        }
    }

    private void tile(HttpExchange ex, String rest, Map<String, String> q) throws IOException {
        String[] p = rest.split("/");
        int x = 0, y = 0, z;
        if (p.length == 4) {
            z = Integer.parseInt(p[1]);
            x = Integer.parseInt(p[2]);
            y = Integer.parseInt(p[3].replaceFirst("\\..*", ""));
        } else if (p.length == 2) {
            String key = p[1].replaceFirst("\\..*", "");
            z = key.length();
            for (char c : key.toCharArray()) {
                if (c < '0' || c > '3') {
                    throw new IllegalArgumentException("bad quadkey " + key);
                }
                x = x * 2 + ((c - '0') & 1);
                y = y * 2 + ((c - '0') >> 1);
            }
        } else {
            z = 18 - Integer.parseInt(q.get("Z"));
            x = Integer.parseInt(q.get("X"));
            y = (1 << z) / 2 - 1 - Integer.parseInt(q.get("Y"));
        }
        if (z < 0 || z > 30 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) {
            throw new IllegalArgumentException("no tile " + x + "," + y + " at level " + z);
        }
        double s = 2 * M / (1 << z);
        image(ex, p[0], "EPSG:3785", new double[] {-M + x * s, M - (y + 1) * s, -M + (x + 1) * s, M - y * s}, 256, 256, "image/png");
    }

    /** {minx, miny, maxx, maxy, resolution of level 0} of the global grid of the SRS (geodetic or Mercator). */
    static double[] profile(String srs) {
        return srs.equals("EPSG:4326") ? new double[] {-180, -90, 180, 90, 180.0 / 256} : new double[] {-M, -M, M, M, 2 * M / 256};
    }

    private void tms(HttpExchange ex, String[] p, String base) throws IOException {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        String svc = base + "/tms/1.0.0/";
        String[] t = p.length > 3 ? tiled(p[3]) : null;
        if (p.length == 2) {
            x.append("<Services><TileMapService title=\"Mapas locales\" version=\"1.0.0\" href=\"").append(svc).append("\"/></Services>");
        } else if (p.length == 3 && p[2].equals("1.0.0")) {
            x.append("<TileMapService version=\"1.0.0\" services=\"").append(base).append("/tms\"><Title>Mapas locales</Title><TileMaps>");
            for (String[] m : TILED) {
                x.append("<TileMap title=\"").append(layer(m[0])[1]).append(" (TMS)\" srs=\"").append(m[1]).append("\" profile=\"")
                        .append(m[1].equals("EPSG:4326") ? "global-geodetic" : "global-mercator").append("\" href=\"").append(svc).append(m[0]).append("\"/>");
            }
            x.append("</TileMaps></TileMapService>");
        } else if (p.length == 4 && t != null) {
            double[] pr = profile(t[1]);
            x.append("<TileMap version=\"1.0.0\" tilemapservice=\"").append(svc).append("\"><Title>").append(layer(t[0])[1]).append("</Title><SRS>").append(t[1])
                    .append("</SRS><BoundingBox minx=\"").append(pr[0]).append("\" miny=\"").append(pr[1]).append("\" maxx=\"").append(pr[2])
                    .append("\" maxy=\"").append(pr[3]).append("\"/><Origin x=\"").append(pr[0]).append("\" y=\"").append(pr[1])
                    .append("\"/><TileFormat width=\"256\" height=\"256\" mime-type=\"image/png\" extension=\"png\"/><TileSets>");
            for (int z = 0; z < LEVELS; z++) {
                x.append("<TileSet href=\"").append(svc).append(t[0]).append('/').append(z).append("\" units-per-pixel=\"").append(pr[4] / (1 << z))
                        .append("\" order=\"").append(z).append("\"/>");
            }
            x.append("</TileSets></TileMap>");
        } else if (p.length == 7 && t != null) {
            double[] pr = profile(t[1]);
            int z = Integer.parseInt(p[4]);
            double s = 256 * pr[4] / (1 << z), x0 = pr[0] + Integer.parseInt(p[5]) * s, y0 = pr[1] + Integer.parseInt(p[6].replaceFirst("\\..*", "")) * s;
            image(ex, t[0], t[1], new double[] {x0, y0, x0 + s, y0 + s}, 256, 256, "image/" + p[6].replaceFirst(".*\\.", "").replace("jpg", "jpeg"));
            return;
        } else {
            throw new IllegalArgumentException("no TMS resource " + String.join("/", p));
        }
        Servers.send(ex, 200, "text/xml", x.toString());
    }

    private void wms(HttpExchange ex, boolean only111, Map<String, String> q, String url) throws IOException {
        String req = q.getOrDefault("REQUEST", "");
        if (req.equalsIgnoreCase("GetCapabilities")) {
            String v = q.getOrDefault("VERSION", "");
            Servers.send(ex, 200, "text/xml", capabilities(url, !only111 && (v.isEmpty() || v.compareTo("1.3") >= 0)));
        } else if (req.equalsIgnoreCase("GetMap")) {
            boolean v13 = q.getOrDefault("VERSION", "1.1.1").startsWith("1.3");
            // The SRS or CRS is not checked against the advertised list, so an unknown one still
            // gets an image, with no places drawn on it. A WMS server answers InvalidSRS (1.1.1)
            // or InvalidCRS (1.3.0).
            String srs = q.get(v13 ? "CRS" : "SRS");
            String[] c = q.getOrDefault("BBOX", "").split(",");
            double[] b = new double[4];
            for (int i = 0; i < 4; i++) {
                b[i] = Double.parseDouble(c[v13 && "EPSG:4326".equals(srs) ? i ^ 1 : i]);
            }
            // STYLES is neither read nor required here, although WMS makes it a mandatory GetMap
            // parameter.
            for (String l : q.getOrDefault("LAYERS", "").split(",")) {
                if (layer(l) == null) {
                    throw new IllegalArgumentException("LayerNotDefined " + l);
                }
            }
            image(ex, q.get("LAYERS"), srs, b, Integer.parseInt(q.get("WIDTH")), Integer.parseInt(q.get("HEIGHT")), q.getOrDefault("FORMAT", "image/png"));
        } else {
            throw new IllegalArgumentException("REQUEST GetCapabilities or GetMap expected");
        }
    }

    private static String[] layer(String name) {
        for (String[] l : LAYERS) {
            if (l[0].equals(name)) {
                return l;
            }
        }
        return null;
    }

    private static String[] tiled(String name) {
        for (String[] t : TILED) {
            if (t[0].equals(name)) {
                return t;
            }
        }
        return null;
    }

    private static String box(String attr, String srs, double[] b) {
        return "<BoundingBox " + attr + "=\"" + srs + "\" minx=\"" + b[0] + "\" miny=\"" + b[1] + "\" maxx=\"" + b[2] + "\" maxy=\"" + b[3] + "\"/>";
    }

    /** WMS_Capabilities 1.3.0, or WMT_MS_Capabilities 1.1.1 with the tile sets. */
    static String capabilities(String url, boolean v13) {
        String root = v13 ? "WMS_Capabilities" : "WMT_MS_Capabilities", crs = v13 ? "CRS" : "SRS";
        String dcp = "<DCPType><HTTP><Get><OnlineResource xlink:type=\"simple\" xlink:href=\"" + url + "?\"/></Get></HTTP></DCPType>";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(" version=\"").append(v13 ? "1.3.0" : "1.1.1")
                .append(v13 ? "\" xmlns=\"http://www.opengis.net/wms" : "").append("\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">")
                .append("<Service><Name>").append(v13 ? "WMS" : "OGC:WMS").append("</Name><Title>Mapas locales</Title><OnlineResource xlink:href=\"")
                .append(url).append("\"/></Service><Capability><Request><GetCapabilities><Format>").append(v13 ? "text/xml" : "application/vnd.ogc.wms_xml")
                .append("</Format>").append(dcp).append("</GetCapabilities><GetMap><Format>image/png</Format><Format>image/jpeg</Format><Format>image/gif</Format>")
                .append(dcp).append("</GetMap></Request><Exception><Format>").append(v13 ? "XML" : "application/vnd.ogc.se_xml").append("</Format></Exception>");
        if (!v13) {
            x.append("<VendorSpecificCapabilities>");
            for (String[] t : TILED) {
                double[] pr = profile(t[1]);
                x.append("<TileSet><SRS>").append(t[1]).append("</SRS>").append(box("SRS", t[1], pr)).append("<Resolutions>");
                for (int z = 0; z < LEVELS; z++) {
                    x.append(pr[4] / (1 << z)).append(' ');
                }
                x.append("</Resolutions><Width>256</Width><Height>256</Height><Format>image/png</Format><Layers>").append(t[0]).append("</Layers><Styles></Styles></TileSet>");
            }
            x.append("</VendorSpecificCapabilities>");
        }
        x.append("<Layer><Title>Mapas locales</Title>");
        for (String s : SRS) {
            x.append('<').append(crs).append('>').append(s).append("</").append(crs).append('>');
        }
        double[] lo = project(AREA[0], AREA[1], "EPSG:3785"), hi = project(AREA[2], AREA[3], "EPSG:3785");
        if (v13) {
            x.append("<EX_GeographicBoundingBox><westBoundLongitude>").append(AREA[0]).append("</westBoundLongitude><eastBoundLongitude>").append(AREA[2])
                    .append("</eastBoundLongitude><southBoundLatitude>").append(AREA[1]).append("</southBoundLatitude><northBoundLatitude>").append(AREA[3])
                    .append("</northBoundLatitude></EX_GeographicBoundingBox>").append(box("CRS", "EPSG:4326", new double[] {AREA[1], AREA[0], AREA[3], AREA[2]}));
        } else {
            x.append("<LatLonBoundingBox minx=\"").append(AREA[0]).append("\" miny=\"").append(AREA[1]).append("\" maxx=\"").append(AREA[2]).append("\" maxy=\"")
                    .append(AREA[3]).append("\"/>").append(box("SRS", "EPSG:4326", AREA));
        }
        x.append(box(crs, "EPSG:3785", new double[] {lo[0], lo[1], hi[0], hi[1]}));
        for (String[] l : LAYERS) {
            x.append("<Layer queryable=\"0\"><Name>").append(l[0]).append("</Name><Title>").append(l[1]).append("</Title></Layer>");
        }
        return x.append("</Layer></Capability></").append(root).append('>').toString();
    }

    /** lon, lat in the SRS (degrees or spherical Mercator), null for any other. */
    static double[] project(double lon, double lat, String srs) {
        String s = String.valueOf(srs).toUpperCase(Locale.ROOT);
        if (s.matches("EPSG:(4326|4230)")) {
            return new double[] {lon, lat};
        }
        return s.matches("EPSG:(3785|3857|900913)") ? new double[] {lon * M / 180, Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * M / Math.PI} : null;
    }

    /** Draws the box b of the SRS on a w x h image in the format asked and sends it. */
    static void image(HttpExchange ex, String label, String srs, double[] b, int w, int h, String format) throws IOException {
        String mime = format.split(";")[0].trim();
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByMIMEType(mime);
        if (!writers.hasNext() || w < 1 || h < 1 || w > 2048 || h > 2048 || !(b[0] < b[2] && b[1] < b[3])) {
            throw new IllegalArgumentException("cannot draw " + mime + " " + w + "x" + h + " of " + b[0] + "," + b[1] + "," + b[2] + "," + b[3]);
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Only the first requested layer sets the background. The other layers are not drawn over
        // it, where a WMS server stacks the layers in the order they are listed.
        String[] l = layer(label.split(",")[0]);
        g.setColor(new Color(Integer.parseInt(l == null ? "eeeeee" : l[2], 16)));
        g.fillRect(0, 0, w, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        g.setColor(Color.GRAY);
        double sx = w / (b[2] - b[0]), sy = h / (b[3] - b[1]), step = step(b[2] - b[0]);
        for (long k = (long) Math.ceil(b[0] / step); k * step < b[2]; k++) {
            int px = (int) Math.round((k * step - b[0]) * sx);
            g.drawLine(px, 0, px, h);
            g.drawString(num(k * step, step), px + 2, h - 3);
        }
        step = step(b[3] - b[1]);
        for (long k = (long) Math.ceil(b[1] / step); k * step < b[3]; k++) {
            int py = (int) Math.round((b[3] - k * step) * sy);
            g.drawLine(0, py, w, py);
            g.drawString(num(k * step, step), 2, py - 2);
        }
        g.setColor(Color.RED);
        java.util.List<java.awt.Rectangle> names = new java.util.ArrayList<>();
        for (String[] p : PlaceSearch.PLACES) {
            double[] c = project(Double.parseDouble(p[0]), Double.parseDouble(p[1]), srs);
            if (c != null && c[0] >= b[0] && c[0] <= b[2] && c[1] >= b[1] && c[1] <= b[3]) {
                int px = (int) ((c[0] - b[0]) * sx), py = (int) ((b[3] - c[1]) * sy);
                g.fillOval(px - 3, py - 3, 6, 6);
                java.awt.Rectangle r = new java.awt.Rectangle(px + 5, py - 13, g.getFontMetrics().stringWidth(p[2]), 12);
                if (names.stream().noneMatch(r::intersects)) {
                    names.add(r);
                    g.drawString(p[2], px + 5, py - 3);
                }
            }
        }
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, w - 1, h - 1);
        g.drawString(label + " " + srs, 4, 12);
        g.drawString(num(b[0]) + ", " + num(b[1]) + " / " + num(b[2]) + ", " + num(b[3]), 4, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = writers.next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(img);
        }
        Servers.send(ex, 200, mime, out.toByteArray());
    }

    /** A round step giving two to four lines over the span. */
    private static double step(double span) {
        double m = Math.pow(10, Math.floor(Math.log10(span / 3))), n = span / 3 / m;
        return (n < 2 ? 1 : n < 5 ? 2 : 5) * m;
    }

    /** A grid value with the decimals its step needs. */
    private static String num(double v, double step) {
        return String.format(Locale.ROOT, "%." + Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9)) + "f", v);
    }

    private static String num(double v) {
        return String.format(Locale.ROOT, Math.abs(v) >= 1000 ? "%.0f" : "%.4f", v);
    }
}
