// Stand-in for the framework's PersistentPropertiesManager: per-service properties kept in a file (property org.openmobileis.common.persistentproperties.file).
package org.openmobileis.common.util;

import java.io.IOException;
import java.util.Properties;

public class PersistentPropertiesManager {
    private static final PersistentPropertiesManager manager = new PersistentPropertiesManager();

    public static PersistentPropertiesManager getManager() {
        return manager;
    }

    public String getProperty(String service, String key) {
        String file = PropertiesManager.getManager().getProperty("org.openmobileis.common.persistentproperties.file");
        if (file == null) return null;
        try {
            return PropertiesManager.getManager().getPropertiesFromPath(file).getProperty(service + "." + key);
        } catch (IOException e) {
            return null;
        }
    }
}
