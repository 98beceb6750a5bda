// Stand-in for the framework's replication result: the events to apply, split by side.
package org.openmobileis.synchro.algo.replication;

import java.util.ArrayList;

public class ReplicationReturnData {
    private final ArrayList<ReplicationSAOEvent> client = new ArrayList<ReplicationSAOEvent>();
    private final ArrayList<ReplicationSAOEvent> server = new ArrayList<ReplicationSAOEvent>();

    /** A null event (a conflict the resolver drops) is ignored. */
    public void addReplicationSAOEvent(ReplicationSAOEvent event) {
        if (event != null) (event.getUpdateSide() == ReplicationSAOEvent.CLIENT_SIDE ? client : server).add(event);
    }

    public ReplicationSAOEvent[] getClientSideModificationList() {
        return client.toArray(new ReplicationSAOEvent[0]);
    }

    public ReplicationSAOEvent[] getServerSideModificationList() {
        return server.toArray(new ReplicationSAOEvent[0]);
    }
}
