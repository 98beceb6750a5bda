// Stand-in for the device location API (JSR-179): a point in WGS84 degrees.
package javax.microedition.location;

public class Coordinates {
    private final double latitude, longitude;

    /**
     * Unlike JSR-179, there is no altitude and no range check.
     */
    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
