/*
 * Checks the phone's GPS menu end to end. Without a location API it expects the warning. It then
 * writes a temporary track of four longitude,latitude fixes, sets the properties that point to it
 * and connects the provider to the map. It zooms in, turns following on, and expects the centre to
 * move east and end near the last projected fix. Stopping clears following.
 */
package es.jalrifen.gvsig.phone.app;

import static es.jalrifen.gvsig.phone.app.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** GPS: without a location API the warning; with a track file the map follows the fixes; stop. */
public class GpsTest {

    @Test
    public void warnsThenFollowsTheTrackAndStops() throws Exception {
        start();
        menu("obtenerLocalizacion");
        waitFor("the warning", () -> screen().contains(text("noGPS")));
        keys(SOFT_RIGHT);

        File track = File.createTempFile("track", ".txt");
        track.deleteOnExit();
        Files.write(track.toPath(), "-3.70,40.41\n-3.69,40.42\n-3.68,40.43\n-3.67,40.44\n".getBytes());
        // Both properties are set before the provider is fetched and connected, so that call
        // already sees the track file and a location version.
        System.setProperty("phone.gps.track", track.getPath());
        System.setProperty("microedition.location.version", "1.0");
        call(call(cls("gps.ConfigurationProvider"), "getInstance"), "connect", map());
        waitFor("a fix", () -> get(map(), "locationData") != null && get(map(), "gpsPoint.projected") != null);
        // Zooming to level 12 or beyond keeps the east move across the fixes wider than the ten
        // pixels the centre check below demands.
        while ((Integer) get(cls("map.Map"), "zoomLevel") < 12) {
            keys('#');
        }
        menu("obtenerLocalizacion");
        assertEquals(true, get(map(), "followGps"));
        double x0 = (Double) get(call(map(), "getCenter"), "xCoord"), res = (Double) call(map(), "getResolution");
        // The exact == is used because the value is read from the same text -3.67 as the track's
        // last line.
        waitFor("the last fix", () -> (Double) get(map(), "gpsPoint.xCoord") == -3.67);
        double x = (Double) get(call(map(), "getCenter"), "xCoord");
        assertTrue(x > x0 + 10 * res);
        // The resolution is map units per pixel, so 20 * res lets the centre lie up to twenty
        // pixels from the last fix.
        assertEquals((Double) get(map(), "gpsPoint.projected.xCoord"), x, 20 * res);
        menu("stopGPS");
        assertEquals(false, get(map(), "followGps"));
    }
}
