// Stand-in for the framework's conflict resolver where the terminal's change always updates the server.
package org.openmobileis.synchro.algo.replication;

public class AlwaysUpdateServerSynchroConflicResolver implements SynchroConflicResolver {
    private static ReplicationSAOEvent toServer(SynchroAtomicObject object, short type) {
        ReplicationSAOEvent e = new ReplicationSAOEvent(object.getUID());
        e.setUpdateSide(ReplicationSAOEvent.SERVER_SIDE);
        e.setTypeModif(type);
        e.setAobject(object);
        return e;
    }

    public ReplicationSAOEvent resolveReplaceandDeleted(SynchroAtomicObject object) {
        return toServer(object, (short) 1);
    }

    public ReplicationSAOEvent resolveReplaceandModified(SynchroAtomicObject object) {
        return toServer(object, (short) 2);
    }

    public ReplicationSAOEvent resolveDeleteandModified(SynchroAtomicObject object) {
        return toServer(object, (short) 2);
    }

    public ReplicationSAOEvent resolveAddandPresent(SynchroAtomicObject object) {
        return toServer(object, (short) 2);
    }
}
