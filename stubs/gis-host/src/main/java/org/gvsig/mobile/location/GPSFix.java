// Stand-in for the GIS host's GPS: one position fix.
package org.gvsig.mobile.location;

public class GPSFix {
	private final double longitude, latitude;

	public GPSFix(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() { return longitude; }

	public double getLatitude() { return latitude; }
}
