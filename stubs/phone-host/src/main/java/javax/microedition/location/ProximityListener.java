// Stand-in for the device location API (JSR-179): proximity callbacks.
package javax.microedition.location;

public interface ProximityListener {
    void proximityEvent(Coordinates coordinates, Location location);

    void monitoringStateChanged(boolean isMonitoringActive);
}
