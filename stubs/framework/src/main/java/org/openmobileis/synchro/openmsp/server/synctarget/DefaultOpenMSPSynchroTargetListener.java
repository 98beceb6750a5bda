// Stand-in for the framework's base server sync target: runs the commands of a terminal listener's message through its
// process hooks (sync commands hold add 3, replace 4, delete 5, map 6; get 2) and gathers the answers and the files to send.
package org.openmobileis.synchro.openmsp.server.synctarget;

import java.util.ArrayList;
import java.util.List;

import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.Command;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Result;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.openmsp.server.util.MemoryFile;
import org.openmobileis.synchro.security.auth.Credential;

public abstract class DefaultOpenMSPSynchroTargetListener {
    private final ThreadLocal<ArrayList<MemoryFile>> files = ThreadLocal.withInitial(ArrayList::new);

    public abstract String getTargetName();

    protected ContainerMessage processMapCommand(Credential cred, ContainerMessage mapContainer) throws OpenMSPException {
        return null;
    }

    protected void notifySyncAction(long sessionId, Credential cred, Command syncCommand) throws OpenMSPException {
    }

    protected void processResultCommand(Credential cred, Result result) throws OpenMSPException {
    }

    protected void processStatusCommand(Credential cred, Status status) throws OpenMSPException {
    }

    protected Status processAddCommand(Credential cred, ContainerMessage addContainer) throws OpenMSPException {
        return null;
    }

    protected Status processDeleteCommand(Credential cred, ContainerMessage deleteContainer) throws OpenMSPException {
        return null;
    }

    protected Status processReplaceCommand(Credential cred, ContainerMessage replaceContainer) throws OpenMSPException {
        return null;
    }

    protected void beginProcessOpenMSpCommand(Credential cred) throws OpenMSPException {
    }

    protected ContainerMessage[] endProcessOpenMSpCommand() throws OpenMSPException {
        return null;
    }

    protected ContainerMessage[] processGetCommand(Credential cred, ContainerMessage getContainer) throws OpenMSPException {
        return null;
    }

    /** Sends the file to the terminal with this exchange's answer. */
    public void addFileToSynchro(MemoryFile file) throws ServiceException {
        files.get().add(file);
    }

    public void processMessage(Credential cred, Message in, Message reply, List<MemoryFile> outFiles) throws OpenMSPException {
        files.get().clear();
        try {
            beginProcessOpenMSpCommand(cred);
            for (ContainerMessage c : in.getContainers()) process(cred, c, reply);
            add(reply, endProcessOpenMSpCommand());
            outFiles.addAll(files.get());
        } finally {
            files.get().clear();
        }
    }

    private void process(Credential cred, ContainerMessage c, Message reply) {
        Object e = c.getElement();
        int cmdId = e instanceof RequestCommand ? ((RequestCommand) e).getCmdId() : 0;
        try {
            if (e instanceof Status) {
                processStatusCommand(cred, (Status) e);
            } else if (e instanceof Result) {
                processResultCommand(cred, (Result) e);
            } else if (e instanceof Command && ((Command) e).getType() == Command.SYNC) {
                notifySyncAction(((Command) e).getSourceSessionID(), cred, (Command) e);
                while (c.hasMoreMessage()) process(cred, c.nextMessage(), reply);
            } else if (e instanceof RequestCommand) {
                switch (((RequestCommand) e).getType()) {
                case RequestCommand.GET:
                    add(reply, processGetCommand(cred, c));
                    break;
                case RequestCommand.ADD:
                    add(reply, processAddCommand(cred, c));
                    break;
                case RequestCommand.REPLACE:
                    add(reply, processReplaceCommand(cred, c));
                    break;
                case RequestCommand.DELETE:
                    add(reply, processDeleteCommand(cred, c));
                    break;
                case RequestCommand.MAP:
                    ContainerMessage m = processMapCommand(cred, c);
                    if (m != null) reply.add(m);
                    break;
                default:
                    add(reply, new Status(cmdId, 400));
                }
            }
        } catch (Exception ex) {
            LogManager.traceError(0, "Sync target " + getTargetName() + " failed on command " + cmdId + ": " + ex);
            add(reply, new Status(cmdId, 500));
        }
    }

    private static void add(Message reply, Status status) {
        if (status != null) reply.add(new ContainerMessage(status));
    }

    private static void add(Message reply, ContainerMessage[] containers) {
        if (containers == null) return;
        for (ContainerMessage c : containers) {
            if (c != null) reply.add(c);
        }
    }
}
