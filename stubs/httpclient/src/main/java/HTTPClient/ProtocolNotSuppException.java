// Stand-in for the HTTPClient library's ProtocolNotSuppException: the URL's protocol is not HTTP.
package HTTPClient;

import java.io.IOException;

public class ProtocolNotSuppException extends IOException {
    private static final long serialVersionUID = 1L;

    public ProtocolNotSuppException(String message) {
        super(message);
    }
}
