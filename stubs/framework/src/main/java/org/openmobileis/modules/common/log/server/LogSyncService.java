// Stand-in for the framework's server log sync target: writes the log lines a terminal sends into the server's log.
package org.openmobileis.modules.common.log.server;

import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.DataItem;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.openmsp.server.synctarget.DefaultOpenMSPSynchroTargetListener;
import org.openmobileis.synchro.security.auth.Credential;

public class LogSyncService extends DefaultOpenMSPSynchroTargetListener {
    public String getTargetName() {
        return "FWKLogSynchroTarget";
    }

    protected Status processAddCommand(Credential cred, ContainerMessage addContainer) throws OpenMSPException {
        while (addContainer.hasMoreMessage()) {
            for (String line : ((DataItem) addContainer.nextMessage().getElement()).getData().split("\\R")) {
                LogManager.traceInfo(0, "Terminal " + cred.getPrincipal() + ": " + line);
            }
        }
        return new Status(((RequestCommand) addContainer.getElement()).getCmdId(), 200);
    }
}
