// Stand-in for the GIS host's raw GPS data recorder: while saving, copies every line the GPS gives to raw_gps.txt in the working directory (setting: -Dgps.saveRawData).
package org.gvsig.mobile.location.tracklog;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class RawDataManager {
	private static final boolean saveRawData = Boolean.getBoolean("gps.saveRawData");
	private static Writer out;

	public static boolean getSaveRawData() { return saveRawData; }

	public static synchronized void startSaving() {
		if (out != null) return;
		try {
			out = new FileWriter(System.getProperty("user.dir") + "/raw_gps.txt", true);
		} catch (IOException e) {
			System.err.println("raw data: " + e.getMessage());
		}
	}

	public static synchronized void write(String line) {
		if (out == null) return;
		try {
			out.write(line + "\n");
			out.flush();
		} catch (IOException e) {
			System.err.println("raw data: " + e.getMessage());
		}
	}

	public static synchronized void closeRawData() {
		if (out == null) return;
		try {
			out.close();
		} catch (IOException e) {
			System.err.println("raw data: " + e.getMessage());
		}
		out = null;
	}
}
