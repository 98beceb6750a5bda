// Stand-in for the place-search service the phone asks (?q=): matches a small place list shipped with it.
package stubs.servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * q is "words, words", "words near lat,lon" or "lat,lon". Each comma-separated part must occur in a place's name,
 * category or isIn. With a point the places are sorted nearest first (all of them when no words are given, at most
 * ten). Answer: one line a place, lon|lat|name|category|isIn|zoom|distance in km|description.
 */
public class PlaceSearch implements HttpHandler {

    private static final Pattern POINT = Pattern.compile("(.*?)\\s*(?:\\bnear\\s+)?(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*$");

    /** The places: lon, lat, name, category, isIn, zoom, description. */
    static final List<String[]> PLACES = new ArrayList<>();

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlaceSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String l; (l = in.readLine()) != null;) {
                if (!l.startsWith("#") && !l.isBlank()) {
                    PLACES.add(l.split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        String q = Servers.query(ex).getOrDefault("Q", "").trim();
        Servers.send(ex, 200, "text/plain", String.join("\n", find(q)));
    }

    static List<String> find(String q) {
        Matcher m = POINT.matcher(q);
        boolean near = m.matches();
        String words = near ? m.group(1) : q;
        double lat = near ? Double.parseDouble(m.group(2)) : 0, lon = near ? Double.parseDouble(m.group(3)) : 0;
        List<String[]> found = new ArrayList<>();
        for (String[] p : PLACES) {
            String text = (p[2] + " " + p[3] + " " + p[4]).toLowerCase(Locale.ROOT);
            boolean all = near || !words.isBlank();
            for (String w : words.split(",")) {
                all &= text.contains(w.trim().toLowerCase(Locale.ROOT));
            }
            if (all) {
                found.add(p);
            }
        }
        if (near) {
            found.sort(Comparator.comparingDouble(p -> km(lat, lon, p)));
        }
        List<String> lines = new ArrayList<>();
        for (String[] p : found.subList(0, Math.min(10, found.size()))) {
            lines.add(p[0] + "|" + p[1] + "|" + p[2] + "|" + p[3] + "|" + p[4] + "|" + p[5] + "|"
                    + (near ? String.format(Locale.ROOT, "%.2f", km(lat, lon, p)) : "0") + "|" + p[6]);
        }
        return lines;
    }

    /** Great-circle distance in km from lat, lon to the place. */
    static double km(double lat, double lon, String[] p) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(p[1]));
        double dl = Math.toRadians(Double.parseDouble(p[0]) - lon);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
