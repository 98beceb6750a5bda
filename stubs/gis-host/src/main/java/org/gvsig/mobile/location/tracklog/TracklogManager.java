// Stand-in for the GIS host's tracklog: while tracking, appends each GPS fix as a "longitude,latitude" line to the tracklog file (setting: -Dgps.stopTrackingWhenMinimized).
package org.gvsig.mobile.location.tracklog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TracklogManager {
	private static String folder, fileName;
	private static int type;
	private static Writer out;
	private static final boolean stopWhenMinimized = Boolean.getBoolean("gps.stopTrackingWhenMinimized");

	public static void setFolderName(String f) { folder = f; }

	public static void setFileName(String f) { fileName = f; }

	public static void setType(int t) { type = t; }

	public static boolean getStopTrackingWhenMinimized() { return stopWhenMinimized; }

	public static synchronized boolean isTracking() { return out != null; }

	public static synchronized void startTracking() {
		if (out != null || fileName == null) return;
		try {
			File f = new File(folder, fileName);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new FileWriter(f, true);
		} catch (IOException e) {
			System.err.println("tracklog: " + e.getMessage());
		}
	}

	public static synchronized void stopTracking() {
		if (out == null) return;
		try {
			out.close();
		} catch (IOException e) {
			System.err.println("tracklog: " + e.getMessage());
		}
		out = null;
	}

	public static void closeTracklog() { stopTracking(); }

	public static synchronized void addPoint(double lon, double lat) {
		if (out == null) return;
		try {
			out.write(lon + "," + lat + "\n");
			out.flush();
		} catch (IOException e) {
			System.err.println("tracklog: " + e.getMessage());
		}
	}
}
