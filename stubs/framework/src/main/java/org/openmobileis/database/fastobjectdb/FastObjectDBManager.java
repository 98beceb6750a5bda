// Stand-in for the framework's object database manager: the web app's FastObjectDB, in WEB-INF/fodb/fastobjectdb.db under the working directory.
package org.openmobileis.database.fastobjectdb;

import java.io.File;

import org.openmobileis.common.util.exception.DatabaseException;

public class FastObjectDBManager {
    private static FastObjectDBManager manager;
    private FastObjectDB db;

    public static synchronized void registerManager(FastObjectDBManager m) {
        manager = m;
    }

    public static synchronized FastObjectDBManager getManager() {
        if (manager == null) manager = new FastObjectDBManager();
        return manager;
    }

    public synchronized FastObjectDB getCurrentFODB() throws DatabaseException {
        if (db == null) db = new FastObjectDB(new File(System.getProperty("user.dir"), "WEB-INF/fodb/fastobjectdb.db"));
        return db;
    }
}
