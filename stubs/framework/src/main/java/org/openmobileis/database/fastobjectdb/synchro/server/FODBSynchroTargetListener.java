// Part of the framework stand-in: the server target of the collection sync. A get "COLLECTIONS" gives the collection names;
// a replace of a collection hands each terminal object to updateCollectionObject; a get of a collection gives getAllCollectionObject.
package org.openmobileis.database.fastobjectdb.synchro.server;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberManager;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.DataItem;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Result;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.openmsp.server.synctarget.DefaultOpenMSPSynchroTargetListener;
import org.openmobileis.synchro.security.auth.Credential;

public class FODBSynchroTargetListener extends DefaultOpenMSPSynchroTargetListener {
    public static final String TARGET = "FODBSyncTarget", COLLECTIONS = "COLLECTIONS";

    public String getTargetName() {
        return TARGET;
    }

    protected ContainerMessage[] processGetCommand(Credential cred, ContainerMessage getContainer) throws OpenMSPException {
        RequestCommand get = (RequestCommand) getContainer.getElement();
        Result result = new Result(get.getCmdId(), TARGET, null);
        result.setMetaInformation(get.getMetaInformation());
        ContainerMessage answer = new ContainerMessage(result);
        if (COLLECTIONS.equals(get.getMetaInformation())) {
            for (String name : FODBSynchroManager.getManager().getCollectionNames()) answer.add(new DataItem(9, COLLECTIONS, name, TARGET, null));
        } else {
            FODBSyncTarget target = connect(cred, get);
            try {
                Array all = target.getAllCollectionObject();
                answer.add(new DataItem(9, get.getMetaInformation(), Message.encode(all), TARGET, null));
            } catch (Exception e) {
                throw e instanceof OpenMSPException ? (OpenMSPException) e : new OpenMSPException(e);
            } finally {
                target.disconnect();
            }
        }
        return new ContainerMessage[] {new ContainerMessage(new Status(get.getCmdId(), 200)), answer};
    }

    protected Status processReplaceCommand(Credential cred, ContainerMessage replaceContainer) throws OpenMSPException {
        RequestCommand replace = (RequestCommand) replaceContainer.getElement();
        FODBSyncTarget target = connect(cred, replace);
        try {
            long syncNumber;
            try {
                syncNumber = SyncNumberManager.getManager().getCurrentSynchroNumber();
            } catch (Exception e) {
                syncNumber = 0;
            }
            while (replaceContainer.hasMoreMessage()) {
                target.updateCollectionObject(Message.decode(((DataItem) replaceContainer.nextMessage().getElement()).getData()), syncNumber);
            }
            return new Status(replace.getCmdId(), 200);
        } catch (Exception e) {
            throw e instanceof OpenMSPException ? (OpenMSPException) e : new OpenMSPException(e);
        } finally {
            target.disconnect();
        }
    }

    private static FODBSyncTarget connect(Credential cred, RequestCommand command) throws OpenMSPException {
        FODBSyncTarget target = FODBSynchroManager.getManager().getCollection(command.getMetaInformation());
        if (target == null) throw new OpenMSPException("No sync collection " + command.getMetaInformation());
        try {
            target.connect(cred);
        } catch (Exception e) {
            throw new OpenMSPException(e);
        }
        return target;
    }
}
