package es.jalrifen.gvsig.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.Test;

/**
 * Starts the MIDlet in MicroEmulator with a tile service on the configured port: the splash builds
 * the controller and the tile form, the map is shown and its first tiles are downloaded; then pan,
 * zoom and the next layer.
 */
public class MainMidletTest {

    private static Object get(Object o, String field) throws Exception {
        return o.getClass().getField(field).get(o);
    }

    private static Object call(Object o, String method) throws Exception {
        return o.getClass().getMethod(method).invoke(o);
    }

    @Test
    public void startShowsTheMapWithItsTiles() throws Exception {
        final Vector requests = new Vector();
        final byte[] png = tilePng();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8093), 0);
        server.createContext("/tiles/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                requests.addElement(ex.getRequestURI().toString());
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
            }
        });
        server.start();
        try {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    org.microemu.app.Headless.main(new String[] { "--rms", "memory", MainMidlet.class.getName() });
                }
            });
            t.setDaemon(true);
            t.start();
            Object current = null;
            Object tiles = null;
            boolean loaded = false;
            for (int i = 0; i < 120 && !loaded; i++) {
                Thread.sleep(250);
                Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
                if (midlet == null) {
                    continue;
                }
                ClassLoader cl = midlet.getClass().getClassLoader();
                Object display = Class.forName("com.sun.lwuit.Display", true, cl).getMethod("getInstance").invoke(null);
                current = display.getClass().getMethod("getCurrent").invoke(display);
                Object tileForm = Class.forName("es.jalrifen.gvsig.phone.lwuit.UIController", true, cl).getField("tileForm").get(null);
                if (tileForm != null && current == tileForm) {
                    tiles = get(get(get(get(tileForm, "map"), "currentLayer"), "grid"), "tiles");
                    loaded = true;
                    for (int n = 0; n < Array.getLength(tiles); n++) {
                        loaded &= get(Array.get(tiles, n), "image") != null;
                    }
                }
            }
            assertEquals("TileForm", current == null ? null : current.getClass().getSimpleName());
            assertTrue("tiles downloaded: " + requests, loaded);
            assertTrue(requests.contains("/tiles/OSM/1/0/0.png"));

            // Pan right by one step, then zoom in: the centre moves 20 pixels east, then tiles
            // of level 2 are asked for around it.
            Object map = get(current, "map");
            double x0 = ((Double) get(call(map, "getCenter"), "xCoord")).doubleValue();
            double res = ((Double) call(map, "getResolution")).doubleValue();
            map.getClass().getMethod("panHorizontal", int.class).invoke(map, new Integer(3));
            assertEquals(x0 + 20 * res, ((Double) get(call(map, "getCenter"), "xCoord")).doubleValue(), res);
            call(map, "zoomIn");
            for (int i = 0; i < 40 && !requests.toString().contains("/tiles/OSM/2/"); i++) {
                Thread.sleep(250);
            }
            assertTrue(requests.toString(), requests.toString().contains("/tiles/OSM/2/2/1.png"));

            // Key 0 shows the next layer of the server list, with its own tiles.
            map.getClass().getMethod("c", int.class).invoke(map, new Integer(48));
            for (int i = 0; i < 40 && !requests.toString().contains("/tiles/YAHOO?"); i++) {
                Thread.sleep(250);
            }
            assertTrue(requests.toString(), requests.toString().contains("/tiles/YAHOO?x=2&y=0&z=16"));
        } finally {
            server.stop(0);
        }
    }

    private static byte[] tilePng() throws Exception {
        InputStream in = MainMidletTest.class.getResourceAsStream("/resources.res");
        java.io.DataInputStream d = new java.io.DataInputStream(in);
        d.readInt();
        d.readUTF();
        byte[] b = new byte[d.readInt()];
        d.readFully(b);
        return b;
    }
}
