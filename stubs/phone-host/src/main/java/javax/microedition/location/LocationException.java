// Stand-in for the device location API (JSR-179): its checked exception.
package javax.microedition.location;

public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
