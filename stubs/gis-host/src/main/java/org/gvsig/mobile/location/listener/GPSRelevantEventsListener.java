// Stand-in for the GIS host's GPS: receives what the GPS reports.
package org.gvsig.mobile.location.listener;

public interface GPSRelevantEventsListener {
	void gpsNewPosition(double longitude, double latitude);

	default void gpsNewAltitude(double altitude) {}

	default void gpsNewHeading(double heading) {}

	default void gpsNewPDOP(double pdop) {}

	default void gpsNewRMS(double rms) {}

	default void gpsNewStarfire(int starfire) {}

	default void gpsNewQuality(int quality) {}

	default void gpsNewSatsUsed(int satUsed) {}

	default void gpsNewStatus(int status) {}
}
