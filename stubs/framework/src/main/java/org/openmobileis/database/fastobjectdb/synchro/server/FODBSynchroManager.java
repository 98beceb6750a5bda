// Stand-in for the framework's server collection sync: the registered collections, served to the terminals by the sync target "FODBSyncTarget".
package org.openmobileis.database.fastobjectdb.synchro.server;

import java.util.LinkedHashMap;

import org.openmobileis.synchro.openmsp.server.synctarget.SynchroTargerManager;

public class FODBSynchroManager {
    private static FODBSynchroManager manager;
    private final LinkedHashMap<String, FODBSyncTarget> collections = new LinkedHashMap<String, FODBSyncTarget>();

    public static synchronized FODBSynchroManager getManager() {
        if (manager == null) {
            manager = new FODBSynchroManager();
            SynchroTargerManager.getManager().addSynchroTargetListener(new FODBSynchroTargetListener(), null, null);
        }
        return manager;
    }

    public synchronized void registerCollection(FODBSyncTarget target) {
        collections.put(target.getCollectionName(), target);
    }

    public synchronized FODBSyncTarget getCollection(String name) {
        return collections.get(name);
    }

    public synchronized String[] getCollectionNames() {
        return collections.keySet().toArray(new String[0]);
    }
}
