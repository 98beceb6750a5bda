package es.jalrifen.gvsig.phone.gps;

/**
 * The provider status listener is the object that listens for the LocationProvider provider
 * status.
 */
public interface ProviderStatusListener {

    /**
     * To be called when the provider is available.
     */
    void onProviderAvailable();

    /**
     * To be called when the provider obtain the first fix.
     */
    void onFirstFix();

    /**
     * To be called on each fix, with the new x/y position and the azimuth.
     * 
     * @param x The new x position.
     * @param y The new y position.
     * @param azimuth The azimuth position.
     */
    void onLocation(double x, double y, float azimuth, boolean isMagnetic);

    /**
     * To be called when the provider doesn't has a fix available.
     */
    void onLocationUnavailable();

}
