// Stand-in for the GIS host's process helper: brings a window of this JVM to the front, or starts the program.
// The program is started by its device path through the framework's SystemAPI.
package es.jalrifen.gvsig.mobile.common;

import java.awt.Frame;

import org.openmobileis.embedded.util.SystemAPI;

public class ProcessUtils {
	public static boolean startOrForeground(String windowName, String path, String params) {
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && windowName.equals(f.getTitle())) {
				f.toFront();
				return true;
			}
		}
		if (path != null) {
			try {
				SystemAPI.getManager().execProgram(path, params);
				return true;
			} catch (Exception e) {
				System.err.println("cannot start " + path + ": " + e.getMessage());
			}
		}
		System.err.println("cannot bring '" + windowName + "' to the front: no such window or program");
		return false;
	}
}
