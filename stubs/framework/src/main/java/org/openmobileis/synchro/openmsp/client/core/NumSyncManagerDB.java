// Stand-in for the framework's sync number store: the last sync number of each sync service, in the properties file
// named by org.openmobileis.synchro.client.openmsp.numsyncpropsfile (in memory without it).
package org.openmobileis.synchro.openmsp.client.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;

public class NumSyncManagerDB {
    private static final NumSyncManagerDB manager = new NumSyncManagerDB();
    private final Properties memory = new Properties();

    public static NumSyncManagerDB getManager() {
        return manager;
    }

    public synchronized long getSyncNumberForService(String service) throws DatabaseException {
        try {
            String n = load().getProperty(service);
            return n == null ? 0 : Long.parseLong(n.trim());
        } catch (IOException | NumberFormatException e) {
            throw new DatabaseException(e);
        }
    }

    public synchronized void saveSyncNumberForService(long syncNumber, String service) {
        try {
            Properties p = load();
            p.setProperty(service, Long.toString(syncNumber));
            File f = file();
            if (f == null) return;
            f.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                p.store(out, null);
            }
        } catch (IOException e) {
            LogManager.traceError(0, "Cannot save the sync number of " + service + ": " + e);
        }
    }

    private static File file() {
        String path = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.client.openmsp.numsyncpropsfile");
        return path == null ? null : new File(path);
    }

    private Properties load() throws IOException {
        File f = file();
        if (f == null) return memory;
        Properties p = new Properties();
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }
}
