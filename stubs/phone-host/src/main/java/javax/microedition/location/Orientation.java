// Stand-in for the device location API (JSR-179): the compass, here the course between the last two track fixes.
package javax.microedition.location;

public class Orientation {
    public static Orientation getOrientation() throws LocationException {
        if (LocationProvider.trackFile() == null) {
            throw new LocationException("no orientation sensor");
        }
        return new Orientation();
    }

    public float getCompassAzimuth() {
        return LocationProvider.course;
    }

    public boolean isOrientationMagnetic() {
        return false;
    }
}
