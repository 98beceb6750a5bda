package es.jalrifen.gvsig.phone.app;

import static es.jalrifen.gvsig.phone.app.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Starts the MIDlet in MicroEmulator with the servers of stubs/servers: the splash builds the controller and the tile
 * form, the map is shown with its tiles downloaded and kept in record stores; then pan and zoom by keys, the next layer
 * by key 0 round the shipped server's layers, and drag and the corner taps by pointer; a body that ends before its
 * announced length is no download.
 */
public class MainMidletTest {

    private static double center(String axis) throws Exception {
        return (Double) get(call(map(), "getCenter"), axis);
    }

    private static int zoom() throws Exception {
        return (Integer) get(cls("map.Map"), "zoomLevel");
    }

    @Test
    public void startShowsTheMapWithItsTiles() throws Exception {
        start();
        // Every tile in the grid must have its image, not just the first.
        waitFor("every tile", () -> {
            Object tiles = get(map(), "currentLayer.grid.tiles");
            boolean loaded = true;
            for (int n = 0; n < Array.getLength(tiles); n++) {
                loaded &= get(Array.get(tiles, n), "image") != null;
            }
            return loaded;
        });
        String url = (String) get(Array.get(get(map(), "currentLayer.grid.tiles"), 0), "url");
        assertTrue(url, url.startsWith("http://localhost:8093/tiles/"));
        // Opened with false, the store is not created, so a zoom level with no stored tiles throws
        // instead of passing.
        assertTrue(RecordStore.openRecordStore("TILES" + zoom(), false).getNumRecords() > 0);

        // Right pans one step of 20 pixels east; # and fire zoom in, * zooms out; 0 shows the next layer.
        double x0 = center("xCoord"), res = (Double) call(map(), "getResolution");
        keys(RIGHT);
        // The tolerance is one resolution, one pixel.
        assertEquals(x0 + 20 * res, center("xCoord"), res);
        int z = zoom();
        keys('#');
        assertEquals(z + 1, zoom());
        // Two stars from z + 1 give z - 1, and fire brings it back to z.
        keys('*', '*');
        assertEquals(z - 1, zoom());
        keys(FIRE);
        assertEquals(z, zoom());
    }

    @Test
    public void zeroGoesRoundTheLayersOfTheShippedServer() throws Exception {
        start();
        List<String> round = Arrays.asList("OSM", "YAHOO", "MICROSOFT");
        int i = round.indexOf(get(map(), "currentLayer.layerSource.name"));
        for (int n = 0; n < 10; n++) {
            keys('0');
            // Ten presses go round the three layers three times and one more; if the first layer
            // is none of them, i starts at -1 and OSM comes first.
            i = (i + 1) % round.size();
            assertEquals(round.get(i), get(map(), "currentLayer.layerSource.name"));
        }
        int z = zoom();
        keys('#');
        assertEquals(z + 1, zoom());
    }

    @Test
    public void pointerDragsAndZoomsAtTheCorners() throws Exception {
        start();
        double x0 = center("xCoord"), y0 = center("yCoord"), res = (Double) call(map(), "getResolution");
        // Dragging 40 pixels right and 20 down moves the centre 40 pixels west and 20 north,
        // within 2 pixels.
        pointer(80, 80, 100, 90, 120, 100);
        assertEquals(x0 - 40 * res, center("xCoord"), 2 * res);
        assertEquals(y0 + 20 * res, center("yCoord"), 2 * res);
        int z = zoom();
        // A tap at the lower left corner zooms in, one at the lower right zooms out.
        pointer(30, 166);
        assertEquals(z + 1, zoom());
        pointer(146, 166);
        assertEquals(z, zoom());
    }

    @Test
    public void aBodyCutShortIsNoDownload() throws Exception {
        start();
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                    while (!in.readLine().isEmpty()) {
                        // the request's header
                    }
                    // The header promises 100 bytes, only 10 follow, then the socket closes.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes("ISO-8859-1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            // A body shorter than its Content-Length must give null, not a partial tile.
            assertNull(call(cls("net.Downloader"), "fetch", 7, "http://localhost:" + server.getLocalPort() + "/tile", "", true));
        }
    }
}
