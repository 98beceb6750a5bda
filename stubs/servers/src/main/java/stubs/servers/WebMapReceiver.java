// Stand-in for the remote web map that the server web app posts interventions to (insert_inter,
// update_inter, delete_inter, delete_all) and the GIS host posts GPS positions to: it keeps what it
// is sent and shows it as a page. Runs reach it through http.proxyHost/http.proxyPort.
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

public class WebMapReceiver {

    /** Interventions by id, each as its posted fields. */
    private final Map<String, Map<String, String>> interventions = new LinkedHashMap<>();
    /** Last position posted for each technician id. */
    private final Map<String, Map<String, String>> positions = new LinkedHashMap<>();
    private final HttpServer server;

    public WebMapReceiver(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized Map<String, Map<String, String>> getInterventions() {
        return new LinkedHashMap<>(interventions);
    }

    public synchronized Map<String, Map<String, String>> getPositions() {
        return new LinkedHashMap<>(positions);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = "OK";
        synchronized (this) {
            if (path.endsWith("/insert_inter.php")) {
                interventions.put(form.get("id"), form);
            } else if (path.endsWith("/update_inter.php")) {
                Map<String, String> kept = interventions.computeIfAbsent(form.get("id"), id -> new LinkedHashMap<>());
                kept.putAll(form);
            } else if (path.endsWith("/delete_inter.php")) {
                interventions.remove(form.get("id"));
            } else if (path.endsWith("/delete_all.php")) {
                interventions.clear();
            } else if (form.containsKey("lon") && form.containsKey("id")) {
                positions.put(form.get("id"), form);
            } else {
                answer = page();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String page() {
        StringBuilder html = new StringBuilder("<html><body><h1>Interventions</h1><table border=\"1\">");
        html.append("<tr><th>id</th><th>type</th><th>lat</th><th>lon</th><th>description</th></tr>");
        for (Map<String, String> inter : interventions.values()) {
            html.append("<tr>");
            for (String key : new String[] {"id", "type", "lat", "lon", "description"}) {
                html.append("<td>").append(escape(inter.get(key))).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table><h1>Technicians</h1><table border=\"1\"><tr><th>id</th><th>lat</th><th>lon</th></tr>");
        for (Map<String, String> pos : positions.values()) {
            html.append("<tr><td>").append(escape(pos.get("id"))).append("</td><td>").append(escape(pos.get("lat")))
                .append("</td><td>").append(escape(pos.get("lon"))).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String field : body.split("&")) {
            if (!field.isEmpty()) {
                String[] nv = field.split("=", 2);
                form.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
                        nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    /** Starts the receiver on the port given (default 8099). */
    public static void main(String[] args) throws IOException {
        WebMapReceiver receiver = new WebMapReceiver(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        receiver.start();
        System.out.println("Web map receiver on http://localhost:" + receiver.getPort() + "/");
    }
}
