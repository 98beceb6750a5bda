// Stand-in for the framework's replication event: a change (1 create, 2 replace, 3 delete) to make on one side (1 client, 0 server).
package org.openmobileis.synchro.algo.replication;

import java.io.Serializable;

public class ReplicationSAOEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final short SERVER_SIDE = 0, CLIENT_SIDE = 1;
    private final String uid;
    private short updateSide;
    private short typeModif;
    private SynchroAtomicObject aobject;

    public ReplicationSAOEvent(String uid) {
        this.uid = uid;
    }

    public short getUpdateSide() {
        return updateSide;
    }

    public void setUpdateSide(short updateSide) {
        this.updateSide = updateSide;
    }

    public short getTypeModif() {
        return typeModif;
    }

    public void setTypeModif(short typeModif) {
        this.typeModif = typeModif;
    }

    public SynchroAtomicObject getAtomicObject() {
        return aobject;
    }

    public void setAobject(SynchroAtomicObject aobject) {
        this.aobject = aobject;
    }
}
