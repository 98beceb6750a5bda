// Part of the framework stand-in: the terminal side of the collection sync. Round 1 asks the server for its collection
// names; round 2 sends, for each one the terminal holds, the objects changed since the last sync (their serialized form
// differs from the one kept then) and asks for the server's objects, which then replace the local collection.
package org.openmobileis.database.fastobjectdb.synchro.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.database.fastobjectdb.FastObjectDB;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.client.DefaultOpenMSPSyncListener;
import org.openmobileis.synchro.openmsp.protocol.Command;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.DataItem;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Result;
import org.openmobileis.synchro.security.auth.Credential;

public class FODBSyncListener extends DefaultOpenMSPSyncListener {
    private static final String TARGET = "FODBSyncTarget", COLLECTIONS = "COLLECTIONS";
    private final FastObjectDBManager manager;
    private int round;
    private ArrayList<String> names;

    public FODBSyncListener(FastObjectDBManager manager) {
        this.manager = manager;
    }

    public String getSyncName() {
        return "FODBSynchroListener";
    }

    public String getTargetName() {
        return TARGET;
    }

    public void startSync(Credential cred, SynchroDescriptor descriptor) throws OpenMSPException {
        super.startSync(cred, descriptor);
        round = 0;
        names = null;
    }

    public void sendData(Message message) throws OpenMSPException {
        if (round == 0) {
            message.add(new ContainerMessage(command(RequestCommand.GET, COLLECTIONS)));
        } else if (round == 1 && names != null) {
            try {
                FastObjectDB db = manager.getCurrentFODB();
                HashMap<String, HashSet<String>> sent = loadSnapshot();
                for (String name : names) {
                    if (db.isCollectionExist(name)) {
                        HashSet<String> known = sent.get(name);
                        ContainerMessage replace = new ContainerMessage(new RequestCommand(RequestCommand.REPLACE));
                        ((RequestCommand) replace.getElement()).setMetaInformation(name);
                        for (Object o : db.getObjects(name)) {
                            String data = Message.encode(o);
                            if (known == null || !known.contains(data)) replace.add(new DataItem(9, name, data, getSyncName(), TARGET));
                        }
                        if (replace.hasMoreMessage()) {
                            ContainerMessage sync = new ContainerMessage(command(Command.SYNC, name));
                            sync.add(replace);
                            message.add(sync);
                        }
                    }
                    message.add(new ContainerMessage(command(RequestCommand.GET, name)));
                }
            } catch (Exception e) {
                throw new OpenMSPException(e);
            }
        }
        round++;
    }

    private Command command(int type, String meta) throws OpenMSPException {
        Command c = new Command(type, getSyncName(), TARGET);
        c.setMetaInformation(meta);
        addCredentialToCommand(null, c);
        return c;
    }

    public void receiveResultCommand(ContainerMessage resultContainer, ContainerMessage initialCommand) throws OpenMSPException {
        String meta = ((Result) resultContainer.getElement()).getMetaInformation();
        try {
            if (COLLECTIONS.equals(meta)) {
                names = new ArrayList<String>();
                while (resultContainer.hasMoreMessage()) names.add(((DataItem) resultContainer.nextMessage().getElement()).getData());
            } else if (resultContainer.hasMoreMessage()) {
                replaceCollection(meta, (Array) Message.decode(((DataItem) resultContainer.nextMessage().getElement()).getData()));
            }
        } catch (Exception e) {
            throw new OpenMSPException(e);
        }
    }

    private void replaceCollection(String name, Array objects) throws Exception {
        FastObjectDB db = manager.getCurrentFODB();
        if (!db.isCollectionExist(name)) {
            if (objects.size() == 0) return;
            db.createCollection(name, objects.get(0).getClass());
        }
        for (Object o : db.getObjects(name)) db.delete(name, o);
        HashSet<String> known = new HashSet<String>();
        for (int i = 0; i < objects.size(); i++) {
            db.add(name, objects.get(i));
            known.add(Message.encode(objects.get(i)));
        }
        HashMap<String, HashSet<String>> sent = loadSnapshot();
        sent.put(name, known);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(snapshotFile()))) {
            out.writeObject(sent);
        }
    }

    /** The file keeping, by collection, the serialized objects as the last sync left them. */
    private static File snapshotFile() {
        File f = new File(System.getProperty("user.dir"), "WEB-INF/fodb/fodbsynchro.db");
        f.getParentFile().mkdirs();
        return f;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, HashSet<String>> loadSnapshot() throws IOException, ClassNotFoundException {
        File f = snapshotFile();
        if (!f.exists()) return new HashMap<String, HashSet<String>>();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (HashMap<String, HashSet<String>>) in.readObject();
        }
    }
}
