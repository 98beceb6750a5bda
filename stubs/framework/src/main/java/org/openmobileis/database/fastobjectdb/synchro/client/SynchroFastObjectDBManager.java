// Stand-in for the framework's FastObjectDBManager that the terminal and the server web app register: on the terminal its
// collections take part in the sync (FODBSyncListener, added to the terminal's sync listeners when it is made).
package org.openmobileis.database.fastobjectdb.synchro.client;

import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;

public class SynchroFastObjectDBManager extends FastObjectDBManager {
    public SynchroFastObjectDBManager() {
        OpenMSPSynchroManager.getManager().addListener(new FODBSyncListener(this), null);
    }
}
