// Stand-in for the framework's terminal log sync listener: sends the terminal's log file (property
// org.openmobileis.common.log.file) to the server and, once the sync went through, drops what was sent.
package org.openmobileis.modules.common.log.terminal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.client.DefaultOpenMSPSyncListener;
import org.openmobileis.synchro.openmsp.protocol.Command;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.DataItem;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.security.auth.Credential;

public class LogsSynchroListener extends DefaultOpenMSPSyncListener {
    private boolean sent;
    private int sentLength;

    public String getSyncName() {
        return "FWKLogSynchroListener";
    }

    public String getTargetName() {
        return "FWKLogSynchroTarget";
    }

    private static File logFile() {
        String path = PropertiesManager.getManager().getProperty("org.openmobileis.common.log.file");
        return path == null ? null : new File(path);
    }

    public void startSync(Credential cred, SynchroDescriptor descriptor) throws OpenMSPException {
        super.startSync(cred, descriptor);
        sent = false;
        sentLength = 0;
    }

    public void sendData(Message message) throws OpenMSPException {
        if (sent) return;
        sent = true;
        File f = logFile();
        if (f == null || !f.isFile() || f.length() == 0) return;
        try {
            byte[] log = Files.readAllBytes(f.toPath());
            sentLength = log.length;
            Command sync = new Command(Command.SYNC, getSyncName(), getTargetName());
            addCredentialToCommand(null, sync);
            ContainerMessage add = new ContainerMessage(new RequestCommand(RequestCommand.ADD));
            add.add(new DataItem(9, "LOGS", new String(log, StandardCharsets.UTF_8), getSyncName(), getTargetName()));
            ContainerMessage c = new ContainerMessage(sync);
            c.add(add);
            message.add(c);
        } catch (IOException e) {
            throw new OpenMSPException(e);
        }
    }

    public void endSync() throws OpenMSPException {
        super.endSync();
        if (getSynchroStatus() != 200 || sentLength == 0) return;
        try {
            byte[] log = Files.readAllBytes(logFile().toPath());
            Files.write(logFile().toPath(), Arrays.copyOfRange(log, Math.min(sentLength, log.length), log.length));
        } catch (IOException e) {
            throw new OpenMSPException(e);
        }
    }
}
