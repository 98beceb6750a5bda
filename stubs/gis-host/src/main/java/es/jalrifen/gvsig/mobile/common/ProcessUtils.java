// Stand-in for the GIS host's process helper: brings a window of this JVM to the front, or starts the program.
// A device path is resolved under the folder the property org.openmobileis.embedded.programs.folder names
// (the path as given when unset), as the framework's SystemAPI does.
package es.jalrifen.gvsig.mobile.common;

import java.awt.Frame;
import java.io.File;

import org.openmobileis.common.util.PropertiesManager;

public class ProcessUtils {
	public static boolean startOrForeground(String windowName, String path, String params) {
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && windowName.equals(f.getTitle())) {
				f.toFront();
				return true;
			}
		}
		String folder = PropertiesManager.getManager().getProperty("org.openmobileis.embedded.programs.folder");
		File exe = path == null ? null : folder == null ? new File(path) : new File(folder, path.replace('\\', '/'));
		if (exe != null && exe.isFile() && exe.canExecute()) {
			try {
				if (params == null || params.isEmpty()) new ProcessBuilder(exe.getPath()).start();
				else new ProcessBuilder(exe.getPath(), params).start();
				return true;
			} catch (Exception e) {
				System.err.println("cannot start " + path + ": " + e.getMessage());
			}
		}
		System.err.println("cannot bring '" + windowName + "' to the front: no such window or program");
		return false;
	}
}
