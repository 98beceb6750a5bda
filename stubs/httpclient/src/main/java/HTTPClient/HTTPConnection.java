// Stand-in for the HTTPClient library's HTTPConnection, handing the work to java.net.HttpURLConnection
// (which honours the JVM's http.proxyHost/http.proxyPort settings).
package HTTPClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HTTPConnection {
    private final String host;
    private final int port;

    public HTTPConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public HTTPConnection(URL url) throws ProtocolNotSuppException {
        if (!"http".equalsIgnoreCase(url.getProtocol())) {
            throw new ProtocolNotSuppException("Unsupported protocol: " + url.getProtocol());
        }
        this.host = url.getHost();
        this.port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    }

    /** Posts the form fields, form-encoded in UTF-8, to the file (path and query) on this host. */
    public HTTPResponse Post(String file, NVPair[] form) throws IOException, ModuleException {
        StringBuilder body = new StringBuilder();
        if (form != null) {
            for (NVPair pair : form) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection con = (HttpURLConnection) new URL("http", host, port, file).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = con.getOutputStream()) {
            out.write(bytes);
        }
        return new HTTPResponse(con);
    }
}
