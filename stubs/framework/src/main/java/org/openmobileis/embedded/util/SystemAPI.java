// Stand-in for the device's program starter: runs a program by its device path, resolved under the folder
// the property org.openmobileis.embedded.programs.folder names (the path as given when unset).
package org.openmobileis.embedded.util;

import java.io.File;
import java.io.IOException;

import org.openmobileis.common.util.PropertiesManager;

public class SystemAPI {
    private static final SystemAPI manager = new SystemAPI();

    public static SystemAPI getManager() {
        return manager;
    }

    public Process execProgram(String prog, String args) throws IOException {
        String folder = PropertiesManager.getManager().getProperty("org.openmobileis.embedded.programs.folder");
        String path = folder == null ? prog : new File(folder, prog.replace('\\', '/')).getPath();
        ProcessBuilder pb = args == null || args.length() == 0 ? new ProcessBuilder(path) : new ProcessBuilder(path, args);
        return pb.inheritIO().start();
    }

    public int execProgramAndWait(String prog, String args) throws IOException, InterruptedException {
        return execProgram(prog, args).waitFor();
    }
}
