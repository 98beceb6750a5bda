// Stand-in for the HTTPClient library's HTTPResponse: status, headers and body of a finished request.
package HTTPClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HTTPResponse {
    private final HttpURLConnection con;
    private final int status;
    private String text;

    /**
     * The status is read here, so Post waits for it. HTTPClient's own getStatusCode throws
     * IOException and ModuleException itself.
     */
    HTTPResponse(HttpURLConnection con) throws IOException {
        this.con = con;
        this.status = con.getResponseCode();
    }

    public int getStatusCode() {
        return status;
    }

    public String getReasonLine() throws IOException {
        return con.getResponseMessage();
    }

    public String getHeader(String name) {
        return con.getHeaderField(name);
    }

    /** The body decoded with the charset of its content type, ISO-8859-1 when none is given; read once. */
    public String getText() throws IOException {
        if (text != null) {
            return text;
        }
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream body = in) {
                body.transferTo(out);
            }
        }
        Charset charset = StandardCharsets.ISO_8859_1;
        String type = con.getContentType();
        if (type != null && type.toLowerCase().contains("charset=")) {
            charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
        }
        return text = out.toString(charset);
    }
}
