// Stand-in for the framework's terminal sync manager: runs the registered listeners' rounds, each round's messages going to
// the server through the descriptor's conduit and the answers back to the listener that sent the command.
package org.openmobileis.synchro.openmsp.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.journal.JournalManager;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Result;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.security.auth.Credential;

public class OpenMSPSynchroManager {
    private static final int MAX_ROUNDS = 20;
    private static final OpenMSPSynchroManager manager = new OpenMSPSynchroManager();
    private final LinkedHashMap<String, OpenMSPSyncListener> listeners = new LinkedHashMap<String, OpenMSPSyncListener>();
    private int globalStatus = 200;

    public static OpenMSPSynchroManager getManager() {
        return manager;
    }

    public synchronized void addListener(OpenMSPSyncListener listener, String group) {
        listeners.put(listener.getSyncName(), listener);
    }

    public synchronized OpenMSPSyncListener getListenerByName(String name) {
        return listeners.get(name);
    }

    public synchronized void removeListenerByName(String name) {
        listeners.remove(name);
    }

    public synchronized Array getAllListeners() {
        Array a = new Array();
        for (OpenMSPSyncListener l : listeners.values()) a.add(l);
        return a;
    }

    public int getGlobalSynchroStatut() {
        return globalStatus;
    }

    public String getSynchroUserAgent(SynchroDescriptor descriptor) {
        return "OpenMSP/1.0 (" + descriptor.getProperty("OpenMSPsynchrotype") + ")";
    }

    public synchronized void doSynchro(Credential cred, SynchroDescriptor descriptor) {
        JournalManager.getManager().clearJournal();
        ArrayList<OpenMSPSyncListener> ls = new ArrayList<OpenMSPSyncListener>(listeners.values());
        for (OpenMSPSyncListener l : ls) {
            try {
                l.startSync(cred, descriptor);
            } catch (Throwable t) {
                fail(l, 500, t);
            }
        }
        try {
            for (int round = 0; round < MAX_ROUNDS; round++) {
                Message[] out = new Message[ls.size()];
                boolean any = false;
                for (int i = 0; i < out.length; i++) {
                    out[i] = new Message(ls.get(i).getTargetName());
                    try {
                        ls.get(i).sendData(out[i]);
                    } catch (Throwable t) {
                        fail(ls.get(i), 500, t);
                    }
                    any |= !out[i].getContainers().isEmpty();
                }
                if (!any) break;
                Message[] in = descriptor.getSynchroConduit().synchronize(descriptor.getServerURL(), descriptor.getSynchroGroup(), cred, out);
                for (int i = 0; i < out.length; i++) {
                    for (ContainerMessage c : in[i].getContainers()) dispatch(ls.get(i), c, out[i]);
                }
            }
        } catch (OpenMSPException e) {
            for (OpenMSPSyncListener l : ls) fail(l, e.getStatus(), e);
        }
        globalStatus = 200;
        for (OpenMSPSyncListener l : ls) {
            try {
                l.endSync();
            } catch (Throwable t) {
                fail(l, 500, t);
            }
            if (l.getSynchroStatus() != 200) globalStatus = 500;
        }
    }

    private static void dispatch(OpenMSPSyncListener l, ContainerMessage answer, Message sent) {
        try {
            Object e = answer.getElement();
            if (e instanceof Result) {
                l.receiveResultCommand(answer, find(sent.getContainers(), ((Result) e).getCmdId()));
            } else if (e instanceof Status) {
                l.receiveStatusCommand((Status) e, find(sent.getContainers(), ((Status) e).getCmdRef()));
            }
        } catch (Throwable t) {
            fail(l, 500, t);
        }
    }

    /** The container of the sent command with this id, searched through the nested containers. */
    private static ContainerMessage find(Iterable<ContainerMessage> containers, int cmdId) {
        for (ContainerMessage c : containers) {
            if (c.getElement() instanceof RequestCommand && ((RequestCommand) c.getElement()).getCmdId() == cmdId) return c;
            ContainerMessage found = find(c.getChildren(), cmdId);
            if (found != null) return found;
        }
        return null;
    }

    private static void fail(OpenMSPSyncListener l, int status, Throwable t) {
        LogManager.traceError(0, "Sync " + l.getSyncName() + " failed: " + t);
        l.notifySynchroFailure(new Status(0, status));
    }
}
