// Stand-in for the framework's sync entry point on the terminal: runs the sync protocol's listeners.
package org.openmobileis.synchro.client;

import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;
import org.openmobileis.synchro.security.auth.Credential;

public class SynchroManager {
    private static final SynchroManager manager = new SynchroManager();

    public static SynchroManager getManager() {
        return manager;
    }

    public void doSynchro(Credential cred, SynchroDescriptor descriptor) {
        OpenMSPSynchroManager.getManager().doSynchro(cred, descriptor);
    }
}
