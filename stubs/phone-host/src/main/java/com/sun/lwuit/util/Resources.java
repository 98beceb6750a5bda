// Stand-in for the phone UI toolkit's resource bundle. A bundle is read as: int count, then per entry a UTF name,
// an int length and that many bytes of an image file (PNG). An image missing from the bundle gives a blank
// placeholder.
package com.sun.lwuit.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import com.sun.lwuit.Display;
import com.sun.lwuit.Image;

public class Resources {
    private final Hashtable images = new Hashtable();

    private Resources() {
    }

    private static InputStream stream(String path) {
        Object midlet = Display.getInstance().getMidlet();
        InputStream in = midlet != null ? midlet.getClass().getResourceAsStream(path) : null;
        return in != null ? in : Resources.class.getResourceAsStream(path);
    }

    public static Resources open(String path) throws IOException {
        Resources r = new Resources();
        InputStream in = stream(path);
        if (in != null) {
            DataInputStream data = new DataInputStream(in);
            try {
                for (int n = data.readInt(); n > 0; n--) {
                    String name = data.readUTF();
                    byte[] bytes = new byte[data.readInt()];
                    data.readFully(bytes);
                    r.images.put(name, bytes);
                }
            } finally {
                data.close();
            }
        }
        return r;
    }

    public Image getImage(String name) {
        byte[] bytes = (byte[]) images.get(name);
        if (bytes != null) {
            return Image.createImage(bytes, 0, bytes.length);
        }
        // A name not in the bundle gives a blank 16x16 image here. The toolkit's Resources gives
        // null.
        return Image.createImage(16, 16);
    }

}
