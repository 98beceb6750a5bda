// Stand-in for the framework's FileOpenCloseLogManager: appends each trace to the file named by org.openmobileis.common.log.file, opening and closing it each time.
package org.openmobileis.common.util.log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class FileOpenCloseLogManager extends LogManager {
    private final String file;

    private FileOpenCloseLogManager(String file) {
        this.file = file;
    }

    public static void registerLogManager(Properties props) {
        setManager(new FileOpenCloseLogManager(props.getProperty("org.openmobileis.common.log.file")));
    }

    protected synchronized void write(String line) {
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line + System.lineSeparator());
        } catch (IOException e) {
            System.err.println(line);
        }
    }
}
