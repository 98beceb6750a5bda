// Stand-in for the framework's PropertiesManager: properties loaded from files plus added ones.
package org.openmobileis.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.openmobileis.common.util.log.LogManager;

public class PropertiesManager {
    private static final PropertiesManager manager = new PropertiesManager();
    private final Properties props = new Properties();

    public static PropertiesManager getManager() {
        return manager;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public void addProperty(String key, String value) {
        props.setProperty(key, value);
    }

    // A file that cannot be read is logged and skipped.
    public void addPropertiesFile(String path) {
        try {
            props.putAll(getPropertiesFromPath(path));
        } catch (IOException e) {
            LogManager.traceError(0, "Properties file not loaded: " + path + " " + e);
        }
    }

    public void addPropertiesFileFromFilePath(String path) {
        addPropertiesFile(path);
    }

    public Properties getPropertiesFromPath(String path) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        return p;
    }
}
