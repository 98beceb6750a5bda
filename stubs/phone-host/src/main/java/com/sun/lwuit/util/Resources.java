// Stand-in for the phone UI toolkit's resource bundle. A bundle is read as: int count, then per entry a UTF name,
// an int length and that many bytes of an image file (PNG). An image missing from the bundle is looked up as
// <bundle folder>/<name>.png beside it; missing art gives a blank placeholder.
package com.sun.lwuit.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import com.sun.lwuit.Display;
import com.sun.lwuit.Image;

public class Resources {
    private final Hashtable images = new Hashtable();
    private final String folder;

    private Resources(String path) {
        folder = path.substring(0, path.lastIndexOf('/') + 1);
    }

    private static InputStream stream(String path) {
        Object midlet = Display.getInstance().getMidlet();
        InputStream in = midlet != null ? midlet.getClass().getResourceAsStream(path) : null;
        return in != null ? in : Resources.class.getResourceAsStream(path);
    }

    public static Resources open(String path) throws IOException {
        Resources r = new Resources(path);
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
        try {
            if (bytes == null) {
                InputStream in = stream(folder + name + ".png");
                if (in != null) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    bytes = out.toByteArray();
                }
            }
            if (bytes != null) {
                return Image.createImage(bytes, 0, bytes.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Image.b(16, 16);
    }
}
