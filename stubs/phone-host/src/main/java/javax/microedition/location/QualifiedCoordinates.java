// Stand-in for the device location API (JSR-179): coordinates of a fix.
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    /**
     * Unlike JSR-179, this takes no altitude or accuracies.
     */
    public QualifiedCoordinates(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
