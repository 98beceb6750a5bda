/*
 * Holds the process-wide location setup: one shared Criteria with no horizontal accuracy
 * requirement, a lazily created singleton that exists only when the device reports a location API
 * version, and the LocationProvider obtained by connect. Callers take getInstance, which may
 * return null, then call connect; after that, provider is set and the listener has been told it is
 * available.
 */
package es.jalrifen.gvsig.phone.gps;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.Orientation;

/**
 * Configuration class to obtain the location information used to initialize and
 * configure the provider objects.
 */
public class ConfigurationProvider {

    private static ConfigurationProvider instance = null;

    private static Criteria criteria = null;

    public LocationProvider provider = null;

    private ConfigurationProvider() {
    }

    static {
        criteria = new Criteria();
        criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);

    }

    /*
     * Devuelve la instancia al objeto
     */
    public static ConfigurationProvider getInstance() {
        // On an unsupported device instance stays null, so every call repeats the property check
        // and returns null again.
        if (instance == null) {
            if (isSupported()) {
                instance = new ConfigurationProvider();
            } else {
                instance = null;
            }
        }
        return instance;
    }

    public static boolean isSupported() {
        // Any non-empty value of this system property counts as support; an absent or empty one
        // means none.
        String version = System.getProperty("microedition.location.version");
        if ((version != null) && !version.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Obtain the provider
     */
    public final void connect(ProviderStatusListener listener) {
        try {
            // A LocationException skips this assignment, leaving provider as it was, and the
            // listener is not notified.
            provider = LocationProvider.getInstance(criteria);
            if (provider == null) {
            } else
                listener.onProviderAvailable();
        } catch (LocationException e) {
            e.printStackTrace();
        }
    }

    public static Orientation getOrientationSensor() {
        try {
            return Orientation.getOrientation();
        } catch (LocationException e) {
            e.printStackTrace();
            return null;
        }
    }

}
