// Stand-in for the GIS host's process helper: brings a window of this JVM to the front, or starts the program.
package es.jalrifen.gvsig.mobile.common;

import java.awt.Frame;
import java.io.File;

public class ProcessUtils {
	public static boolean startOrForeground(String windowName, String path, String params) {
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && windowName.equals(f.getTitle())) {
				f.toFront();
				return true;
			}
		}
		File exe = path == null ? null : new File(path);
		if (exe != null && exe.isFile() && exe.canExecute()) {
			try {
				if (params == null || params.isEmpty()) new ProcessBuilder(path).start();
				else new ProcessBuilder(path, params).start();
				return true;
			} catch (Exception e) {
				System.err.println("cannot start " + path + ": " + e.getMessage());
			}
		}
		System.err.println("cannot bring '" + windowName + "' to the front: no such window or program");
		return false;
	}
}
