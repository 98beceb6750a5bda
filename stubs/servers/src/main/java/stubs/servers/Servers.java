// Stand-in for the outside servers the phone talks to (map tiles and capabilities, place search, routes): starts them on this machine.
package stubs.servers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Servers {

    /**
     * The map server (/wms, /wmsc, /tms, /tiles/), the place search (/search) and the route server (/route) on one port
     * (main starts the web map receiver too when its port is given).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        MapServer map = new MapServer();
        for (String path : new String[] {"/wms", "/tms", "/tiles/"}) {
            server.createContext(path, map);
        }
        server.createContext("/search", new PlaceSearch());
        server.createContext("/route", new RouteServer());
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    /** Arguments: the phone's port (default 8093), then the web map receiver's port (started only when given). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        start(port);
        System.out.println("Map, place search and route servers on http://localhost:" + port + "/ (wms, wmsc, tms, tiles, search, route)");
        if (args.length > 1) {
            WebMapReceiver.main(new String[] {args[1]});
        }
    }

    /** The query parameters, names in upper case. */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            String[] nv = field.split("=", 2);
            if (!nv[0].isEmpty()) {
                q.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8).toUpperCase(),
                        nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
