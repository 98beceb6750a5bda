// Stand-in for the framework's replication conflict resolver: the event to make when both sides changed an object.
package org.openmobileis.synchro.algo.replication;

public interface SynchroConflicResolver {
    ReplicationSAOEvent resolveReplaceandDeleted(SynchroAtomicObject object);

    ReplicationSAOEvent resolveReplaceandModified(SynchroAtomicObject object);

    ReplicationSAOEvent resolveDeleteandModified(SynchroAtomicObject object);

    ReplicationSAOEvent resolveAddandPresent(SynchroAtomicObject object);
}
