// Stand-in for the GIS host's GPS manager: replays a simulation file (NMEA GGA/RMC sentences or "longitude,latitude" lines) as GPS fixes.
package org.gvsig.mobile.location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dinopolis.gpstool.gpsinput.GPSException;
import org.gvsig.mobile.location.listener.GPSRelevantEventsListener;
import org.gvsig.mobile.location.tracklog.RawDataManager;
import org.gvsig.mobile.location.tracklog.TracklogManager;

public class GPSManager {
	private static GPSManager manager;

	public volatile GPSFix lastGPSFix;
	private final List<GPSRelevantEventsListener> listeners = new CopyOnWriteArrayList<>();
	private int deviceType, vSim = 100;
	private String simFolder, simFile;
	private boolean showIcon = true, recenter;
	private volatile Thread reader;

	public static synchronized GPSManager getGPSManager() {
		if (manager == null) manager = new GPSManager();
		return manager;
	}

	public boolean isConnected() { return reader != null; }

	public void setDeviceType(int type) { deviceType = type; }

	public void setSimFolderName(String folder) { simFolder = folder; }

	public void setSimFileName(String name) { simFile = name; }

	public void setVSim(int v) { vSim = Math.max(1, v); }

	public void setShowIcon(boolean b) { showIcon = b; }

	public boolean isShowIcon() { return showIcon; }

	public void setRecenter(boolean b) { recenter = b; }

	public boolean isRecenter() { return recenter; }

	public void addGPSRelevantEventsListener(GPSRelevantEventsListener l) {
		if (l != null && !listeners.contains(l)) listeners.add(l);
	}

	public void removeGPSRelevantEventsListener(GPSRelevantEventsListener l) { listeners.remove(l); }

	/** Device type 1 is the simulation file; it is opened and its first fix read before this returns. */
	public synchronized void connectToGPS() throws GPSException {
		if (reader != null) return;
		if (deviceType != 1 || simFile == null) throw new GPSException("No GPS device: only a simulation file can be replayed");
		File f = new File(simFolder, simFile);
		final BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(f));
			if (!nextFix(in)) throw new IOException("no position in " + f);
		} catch (IOException e) {
			throw new GPSException("Simulation file: " + e.getMessage());
		}
		Thread t = new Thread(() -> {
			try (BufferedReader r = in) {
				while (reader == Thread.currentThread()) {
					Thread.sleep(100000L / vSim);
					if (!nextFix(r)) break;
				}
			} catch (Exception e) {
				if (reader == Thread.currentThread()) System.err.println("GPS replay stopped: " + e);
			}
		}, "gps-replay");
		t.setDaemon(true);
		reader = t;
		t.start();
	}

	public synchronized void disconnectFromGPS() { reader = null; }

	private boolean nextFix(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			RawDataManager.write(line);
			double[] p = parsePosition(line);
			GPSFix last = lastGPSFix;
			if (p == null || last != null && last.getLongitude() == p[0] && last.getLatitude() == p[1]) continue;
			lastGPSFix = new GPSFix(p[0], p[1]);
			TracklogManager.addPoint(p[0], p[1]);
			for (GPSRelevantEventsListener l : listeners) l.gpsNewPosition(p[0], p[1]);
			return true;
		}
		return false;
	}

	/** {longitude, latitude} of an NMEA GGA or valid RMC sentence or of a "longitude,latitude" line; null for anything else. */
	public static double[] parsePosition(String line) {
		String[] f = line.trim().split("[,;\\s]+", -1);
		try {
			if (line.startsWith("$")) {
				f = line.trim().split(",", -1);
				int i = f[0].endsWith("GGA") ? 2 : f[0].endsWith("RMC") && "A".equals(f[2]) ? 3 : -1;
				if (i < 0 || f.length < i + 4 || f[i].isEmpty() || f[i + 2].isEmpty()) return null;
				double lat = degrees(f[i], 2) * ("S".equals(f[i + 1]) ? -1 : 1), lon = degrees(f[i + 2], 3) * ("W".equals(f[i + 3]) ? -1 : 1);
				return new double[] { lon, lat };
			}
			return f.length < 2 || line.trim().startsWith("#") ? null : new double[] { Double.parseDouble(f[0]), Double.parseDouble(f[1]) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double degrees(String dm, int degDigits) {
		return Integer.parseInt(dm.substring(0, degDigits)) + Double.parseDouble(dm.substring(degDigits)) / 60;
	}
}
