package es.jalrifen.gvsig.phone.utiles;

import java.io.IOException;
import java.io.InputStream;

public class FileConnector {

    /**
     * Reads UTF-8 text up to a line feed, which is dropped; a carriage return before it is kept.
     */
    public static String readLine(InputStream is) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (int c = is.read(); c != -1 && c != '\n'; c = is.read()) {
            b.write(c);
        }
        return new String(b.toByteArray(), "UTF-8");
    }
}
