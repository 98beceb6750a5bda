// Stand-in for the device location API (JSR-179): a GPS device that replays the "lon,lat" lines of the track
// file named by the system property phone.gps.track; without one it is out of service.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;

public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    /** Course in degrees from north between the last two fixes. */
    static float course;

    private Thread worker;

    static String trackFile() {
        String f = System.getProperty("phone.gps.track");
        return f == null || f.trim().length() == 0 ? null : f.trim();
    }

    /**
     * Criteria are ignored and a provider is always returned, unlike JSR-179, where getInstance
     * can return null when no provider meets them.
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider();
    }

    /** interval in seconds (-1: the default of one second); timeout and maxAge are not used. */
    public synchronized void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        if (listener == null) {
            return;
        }
        // An interval of 0, or one below -1, still replays a fix each second here, unlike JSR-179,
        // where 0 asks for state changes only and values below -1 are rejected.
        final long delay = interval > 0 ? interval * 1000L : 1000L;
        final String track = trackFile();
        worker = new Thread(new Runnable() {
            public void run() {
                replay(listener, track, delay);
            }
        }, "gps-track");
        worker.setDaemon(true);
        worker.start();
    }

    private void replay(LocationListener listener, String track, long delay) {
        if (track == null) {
            listener.providerStateChanged(this, OUT_OF_SERVICE);
            return;
        }
        double lastLon = Double.NaN, lastLat = Double.NaN;
        try {
            BufferedReader in = new BufferedReader(new FileReader(track));
            try {
                listener.providerStateChanged(this, AVAILABLE);
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    int comma = line.indexOf(',');
                    if (line.trim().startsWith("#") || comma < 0) {
                        continue;
                    }
                    double lon = Double.parseDouble(line.substring(0, comma).trim());
                    double lat = Double.parseDouble(line.substring(comma + 1).trim());
                    if (!Double.isNaN(lastLon)) {
                        double dx = (lon - lastLon) * Math.cos(Math.toRadians(lat)), dy = lat - lastLat;
                        course = (float) ((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
                    }
                    lastLon = lon;
                    lastLat = lat;
                    listener.locationUpdated(this, new Location(new QualifiedCoordinates(lat, lon)));
                    Thread.sleep(delay);
                }
            } finally {
                in.close();
            }
            listener.providerStateChanged(this, TEMPORARILY_UNAVAILABLE);
        } catch (InterruptedException e) {
            // replaced or stopped
        } catch (Exception e) {
            e.printStackTrace();
            listener.providerStateChanged(this, OUT_OF_SERVICE);
        }
    }
}
