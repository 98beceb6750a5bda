/*
 * Receives location callbacks from the shared provider and passes them to a
 * ProviderStatusListener, on a new thread for each event. The constructor registers itself with
 * the provider held by ConfigurationProvider, so connect must have run first or no updates arrive.
 * Each update thread waits while the public busy flag is set, then reports either a position with
 * a compass azimuth or that location is unavailable; the first update also triggers onFirstFix on
 * the caller's thread.
 */
package es.jalrifen.gvsig.phone.gps;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.Orientation;
import javax.microedition.location.ProximityListener;
import javax.microedition.location.QualifiedCoordinates;

/**
 * The class is a listener for the GPS location data.
 */
public class LocationData
    implements LocationListener, ProximityListener {

    private boolean hasFirstFix = false;

    private ProviderStatusListener statusListener = null;

    /**
     * Set by other code to hold back delivery; waiting update threads poll it every 500 ms, and
     * several may be waiting at once and resume in any order.
     */
    public boolean busy = false;

    private boolean stopped = false;
    
    private Orientation orientation;

    /**
     * Constructor for the LocationData class.
     * 
     * @param listener The status listener for the provider.
     */
    public LocationData(ProviderStatusListener listener) {
        statusListener = listener;

        ConfigurationProvider cp = ConfigurationProvider.getInstance();
        LocationProvider locProv = cp.provider;
        
        try
        {
            // A failure here leaves orientation null; each valid fix then retries getting the
            // sensor.
            orientation = ConfigurationProvider.getOrientationSensor();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if (locProv != null) {
            // An interval of -1 asks the provider for its default update interval.
            locProv.setLocationListener(this, -1, 0, 0);
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.location.LocationListener
     * #locationUpdated(javax.microedition.location.LocationProvider,
     * javax.microedition.location.Location)
     */
    public void locationUpdated(LocationProvider provider, final Location location) {

        // Runs on the provider's callback thread before the update thread starts, so onFirstFix
        // comes before the first onLocation.
        if (!hasFirstFix) {
            hasFirstFix = true;
            statusListener.onFirstFix();
        }


        // Delivery moves to its own thread so the busy wait never blocks the provider's callback
        // thread.
        new Thread() {
            private final Location fix;

            {
                fix = location;
            }

            public final void run() {
                try {
                    while (busy) {
                        sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stopped) {
                    return;
                }

                if ((fix != null) && fix.isValid()) {

                    QualifiedCoordinates coords = fix.getQualifiedCoordinates();
                    // A fix whose longitude and latitude are both exactly 1.0 is reported as
                    // unavailable rather than as a position.
                    if ((coords.getLongitude() != 1.0)
                                    || (coords.getLatitude() != 1.0)) {
                        
                        float azimuth = -1;
                        boolean magnetic = false;
                        
                        try
                        {
                            // If no sensor can be had, the call on a null orientation throws, the
                            // catch swallows it, and the position is still sent with azimuth -1
                            // and magnetic false.
                            if( orientation == null )
                                orientation = ConfigurationProvider.getInstance().getOrientationSensor();                                
                            azimuth = orientation.getCompassAzimuth();
                            System.out.println(azimuth);
                            magnetic = orientation.isOrientationMagnetic();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    	
                        statusListener.onLocation(coords.getLongitude(),
                                        coords.getLatitude(), azimuth, magnetic);
                    } else {
                        statusListener.onLocationUnavailable();
                    }
                } else {
                    statusListener.onLocationUnavailable();
                }
            }
        }.start();

    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.location.LocationListener
     * #providerStateChanged(javax.microedition.location.LocationProvider, int)
     */
    public void providerStateChanged(LocationProvider provider, final int state) {

        // Like updates, state changes are handled on a new thread, but without waiting on busy.
        new Thread() {
            private final int newState;

            {
                newState = state;
            }

            public final void run() {
                if (stopped) {
                    return;
                }

                // Only AVAILABLE passes no event on; temporarily unavailable, out of service and
                // any unknown state all end in onLocationUnavailable.
                switch (newState) {
                case LocationProvider.AVAILABLE:
                    System.out.println("Available");
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                	System.out.println("Temporarily unavailable");
                    statusListener.onLocationUnavailable();
                    break;

                case LocationProvider.OUT_OF_SERVICE:
                	System.out.println("Out of service");
                    statusListener.onLocationUnavailable();
                    break;
                default:
                	System.out.println("Unknown");
                    statusListener.onLocationUnavailable();
                }
            }
        }.start();

    }

    /*
     * (non-Javadoc)
     * @see
     * javax.microedition.location.ProximityListener#proximityEvent(javax.microedition
     * .location.Coordinates, javax.microedition.location.Location)
     */
    public void proximityEvent(Coordinates coordinates, Location location) {

    }

    /*
     * (non-Javadoc)
     * @see
     * javax.microedition.location.ProximityListener#monitoringStateChanged(boolean
     * )
     */
    public void monitoringStateChanged(boolean isMonitoring) {
    }

}
