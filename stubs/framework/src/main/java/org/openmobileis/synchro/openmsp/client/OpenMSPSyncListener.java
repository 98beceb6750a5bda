// Stand-in for the framework's terminal sync listener: one sync service that talks with its server target in rounds.
package org.openmobileis.synchro.openmsp.client;

import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.security.auth.Credential;

public interface OpenMSPSyncListener {
    String getSyncName();

    String getTargetName();

    void startSync(Credential cred, SynchroDescriptor descriptor) throws OpenMSPException;

    /** Adds this round's containers; a round where no listener adds any ends the sync. */
    void sendData(Message message) throws OpenMSPException;

    void receiveResultCommand(ContainerMessage result, ContainerMessage initialCommand) throws OpenMSPException;

    void receiveStatusCommand(Status status, ContainerMessage initialCommand) throws OpenMSPException;

    void endSync() throws OpenMSPException;

    void notifySynchroFailure(Status status);

    int getSynchroStatus();
}
