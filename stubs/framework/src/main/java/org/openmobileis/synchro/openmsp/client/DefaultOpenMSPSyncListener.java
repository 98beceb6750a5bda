// Stand-in for the framework's base terminal sync listener: keeps the sync status (200 ok) and journals the outcome.
package org.openmobileis.synchro.openmsp.client;

import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.journal.JournalEntry;
import org.openmobileis.synchro.journal.JournalManager;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.Command;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.security.auth.Credential;

public abstract class DefaultOpenMSPSyncListener implements OpenMSPSyncListener {
    private static Credential currentCredential;
    private int synchroStatus = 200;

    public void startSync(Credential cred, SynchroDescriptor descriptor) throws OpenMSPException {
        currentCredential = cred;
        synchroStatus = 200;
    }

    public void receiveResultCommand(ContainerMessage result, ContainerMessage initialCommand) throws OpenMSPException {
    }

    public void receiveStatusCommand(Status status, ContainerMessage initialCommand) throws OpenMSPException {
        if (status.getStatus() != 200) notifySynchroFailure(status);
    }

    public void notifySynchroFailure(Status status) {
        synchroStatus = 500;
        JournalManager.getManager().saveJournalEntry(getSyncName(), JournalEntry.ERROR_SYNC, "Echec", status.getStatus());
    }

    public void endSync() throws OpenMSPException {
        if (synchroStatus == 200) JournalManager.getManager().saveJournalEntry(getSyncName(), JournalEntry.OK_SYNC, "Synchronisation OK", 200);
    }

    public int getSynchroStatus() {
        return synchroStatus;
    }

    public void setSynchroStatus(int synchroStatus) {
        this.synchroStatus = synchroStatus;
    }

    /** Puts the credential (with null, the one of the sync in progress) into the command. */
    public static void addCredentialToCommand(Credential cred, Command command) throws OpenMSPException {
        if (cred == null) cred = currentCredential;
        if (cred == null) throw new OpenMSPException("No credential for the sync command");
        command.setCredential(cred);
    }
}
