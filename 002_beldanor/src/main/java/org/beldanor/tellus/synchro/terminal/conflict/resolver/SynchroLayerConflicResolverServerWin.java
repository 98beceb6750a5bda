package org.beldanor.tellus.synchro.terminal.conflict.resolver;

import org.openmobileis.synchro.algo.replication.ReplicationSAOEvent;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.openmobileis.synchro.algo.replication.SynchroConflicResolver;

/**
 * Conflict resolver where the server version always wins; every event it builds targets the client
 * side (update side 1).
 */
public class SynchroLayerConflicResolverServerWin implements SynchroConflicResolver {

    /**
     * Gère le conflit OBJET MODIFIER SERVER et OBJET DELETE CLIENT
     * Si le serveur à modifier l'objet et le client a delete l'objet,
     * le stratégie de réplication est de remplacer la version Client par la version Serveur
     *
     * @param serverLayer L'objet Atomic ServerLAyer
     * @return ReplicationSAOEvent L'objet événément
     */
    public ReplicationSAOEvent resolveReplaceandDeleted(SynchroAtomicObject serverLayer) {
        System.out.println("CONFLICT MODIFY(CLIENT) AND DELETED(SERVER) ID : " + serverLayer.getUID() + " AO Server, Server WIN with modificationType : CREATE ON CLIENT SIDE");
        // The event carries the server object's UID and the object itself, so the client recreates
        // it with the server's content; type 1 is the create code used here.
        ReplicationSAOEvent eventAO = new ReplicationSAOEvent(serverLayer.getUID());
        eventAO.setUpdateSide((short) 1);
        eventAO.setTypeModif((short) 1);
        eventAO.setAobject(serverLayer);
        return eventAO;
    }

    /**
     * Gère le conflit OBJET MODIFIER SERVER et OBJET MODIFIER CLIENT
     * Si le serveur à modifier l'objet et le client a  modifié l'objet,
     * le stratégie de réplication est de remplacer la version Client par la version Serveur
     *
     * @param serverLayer L'objet Atomic ServerLAyer
     * @return ReplicationSAOEvent L'objet événément
     */
    public ReplicationSAOEvent resolveReplaceandModified(SynchroAtomicObject serverLayer) {
        System.out.println("CONFLICT REPLACE AND MODIFIED(BOTH SIDE MODIFIED) ID : " + serverLayer.getUID() + " Server WIN with modificationType : UPDATE ON CLIENT SIDE");
        ReplicationSAOEvent eventAO = new ReplicationSAOEvent(serverLayer.getUID());
        eventAO.setUpdateSide((short) 1);
        // Type 2 is the update code; the client copy is overwritten by the server object sharing
        // its UID.
        eventAO.setTypeModif((short) 2);
        eventAO.setAobject(serverLayer);
        return eventAO;
    }

    /**
     * Gère le conflit OBJET MODIFIER CLIENT et OBJET DELETE SERVER
     * Si le serveur à Delete l'objet et le client a  modifier l'objet,
     * la stratégie de réplication c'est de delete l'objet.
     *
     * @param clientLayer L'objet Atomic ClientLAyer
     * @return ReplicationSAOEvent L'objet événément
     */
    public ReplicationSAOEvent resolveDeleteandModified(SynchroAtomicObject clientLayer) {
        System.out.println("CONFLICT DELETE(CLIENT) AND MODIFIED(SERVER) ID : " + clientLayer.getUID() + " AO Client, Server WIN with modificationType : DELETE ON CLIENT SIDE");
        ReplicationSAOEvent eventAO = new ReplicationSAOEvent(clientLayer.getUID());
        eventAO.setUpdateSide((short) 1);
        // Type 3 is the delete code, which processReplicationReturnData maps to removeLayer; the
        // client object is attached so the event identifies what to remove.
        eventAO.setTypeModif((short) 3);
        eventAO.setAobject(clientLayer);
        return eventAO;
    }

    /**
     * Returns null for this conflict, so no replication event is produced by this resolver.
     */
    public ReplicationSAOEvent resolveAddandPresent(SynchroAtomicObject layer) {
        return null;
    }
}
