// Stand-in for the GIS host's waypoint list: this host records no waypoints, so closing has nothing to release.
package org.gvsig.mobile.location.tracklog;

public class WaypointManager {
	public static void closeWaypoints() {}
}
