/*
 * Compares a client set and a server set of synchronization atomic objects and turns their
 * differences into replication events. Both arrays are sorted by UID, with this class as the
 * comparator, and then walked together like a merge. A UID present on both sides is checked for
 * changes since the last resynchronization. A UID present on only one side becomes a creation or
 * deletion event, and objects changed on both sides are handed to the conflict resolver. All
 * events collect in one ReplicationReturnData, which is returned.
 */
package org.beldanor.tellus.synchro.terminal.replication;

import org.openmobileis.common.util.collection.Orderable;
import org.openmobileis.common.util.collection.Sort;
import org.openmobileis.common.util.exception.SynchroException;
import org.openmobileis.synchro.algo.replication.ReplicationReturnData;
import org.openmobileis.synchro.algo.replication.ReplicationSAOEvent;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.openmobileis.synchro.algo.replication.SynchroConflicResolver;

public class SynchroLayerArrayReplication implements Orderable {

   /**
    * Supplies the events for the conflict cases, which the replication method passes on instead of
    * building them itself.
    */
   protected SynchroConflicResolver conflicResolver;

   public SynchroLayerArrayReplication(SynchroConflicResolver p_conflicResolver) {
      conflicResolver = p_conflicResolver;
   }
   
   /**
    * p_lastResynchro is compared against both sync numbers and creation dates. A server object
    * counts as changed when its modif sync number is greater than this value, and a client object
    * counts as changed when its number equals it. Any error, including a null array, is rethrown
    * wrapped in a SynchroException.
    */
   public ReplicationReturnData replicates(SynchroAtomicObject[] listAOClient,
         SynchroAtomicObject[] listAOServ, long p_lastResynchro)
         throws SynchroException {

		ReplicationReturnData SAOEventList = new ReplicationReturnData();
		try {
			int comptServ = 0;
			int comptClient = 0;
			SynchroAtomicObject serverAtomicObject;
			SynchroAtomicObject clientAtomicObject;
			String serverUID, clientUID;
			ReplicationSAOEvent eventAO;
	
			
			// The merge below only works if both arrays are in ascending UID order; arrays of zero
			// or one element are already ordered and are not sorted.
			if(listAOServ.length>1)Sort.shellsort(listAOServ,this) ;
			if(listAOClient.length>1)Sort.shellsort(listAOClient,this) ;  
	
			// both lists are sorted by UID: walk them in parallel
			while (comptServ < listAOServ.length &&
					comptClient < listAOClient.length) {
				serverAtomicObject = listAOServ[comptServ];
				clientAtomicObject = listAOClient[comptClient];
				serverUID = serverAtomicObject.getUID();
				clientUID = clientAtomicObject.getUID();
				
				// Same UID on both sides. If both sides changed, the resolver builds the event. If
				// only one side changed, the event carries that side's object. If neither changed,
				// nothing is added. Both cursors then advance.
				if (serverUID.equals(clientUID)) {
					if (serverAtomicObject.getModifSyncNumber() > p_lastResynchro &&
							clientAtomicObject.getModifSyncNumber() == p_lastResynchro) {
						serverAtomicObject.setModificationType((short) 2);
						eventAO = conflicResolver.resolveReplaceandModified(serverAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					} else if (serverAtomicObject.getModifSyncNumber() > p_lastResynchro) {
						serverAtomicObject.setModificationType((short) 2);
						eventAO = new ReplicationSAOEvent(serverUID);
						eventAO.setUpdateSide((short) 1);
						eventAO.setTypeModif(serverAtomicObject.getModificationType());
						eventAO.setAobject(serverAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					} else if (clientAtomicObject.getModifSyncNumber() == p_lastResynchro) {
						clientAtomicObject.setModificationType((short) 2);
						eventAO = new ReplicationSAOEvent(clientUID);
						eventAO.setUpdateSide((short) 0);
						eventAO.setTypeModif(clientAtomicObject.getModificationType());
						eventAO.setAobject(clientAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					}
					comptServ++;
					comptClient++;
				} else if (serverUID.compareTo(clientUID) > 0) {
					clientAtomicObject = listAOClient[comptClient];
					// A client object created before the last resynchronization but missing from
					// the server goes to the resolver if the client also modified it. Otherwise it
					// gets type 3 and update side 1. A newer client object gets type 1 and update
					// side 0.
					if (clientAtomicObject.getCreationDate() < p_lastResynchro) {
						if (clientAtomicObject.getModifSyncNumber() == p_lastResynchro) {
							eventAO = conflicResolver.resolveDeleteandModified(clientAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						} else {
							clientAtomicObject.setModificationType((short) 3);
							eventAO = new ReplicationSAOEvent(clientAtomicObject.getUID());
							eventAO.setUpdateSide((short) 1);
							eventAO.setTypeModif(clientAtomicObject.getModificationType());
							eventAO.setAobject(clientAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						}
					} else {
						clientAtomicObject.setModificationType((short) 1);
						eventAO = new ReplicationSAOEvent(clientAtomicObject.getUID());
						eventAO.setUpdateSide((short) 0);
						eventAO.setTypeModif(clientAtomicObject.getModificationType());
						eventAO.setAobject(clientAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					}
					comptClient++;
				} else {
					serverAtomicObject = listAOServ[comptServ];
					if (serverAtomicObject.getCreationDate() < p_lastResynchro) {
						if (serverAtomicObject.getModifSyncNumber() > p_lastResynchro) {
							eventAO = conflicResolver.resolveReplaceandDeleted(serverAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						} else {
							serverAtomicObject.setModificationType((short) 3);
							eventAO = new ReplicationSAOEvent(serverAtomicObject.getUID());
							eventAO.setUpdateSide((short) 0);
							eventAO.setTypeModif(serverAtomicObject.getModificationType());
							eventAO.setAobject(serverAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						}
					} else {
						serverAtomicObject.setModificationType((short) 1);
						eventAO = new ReplicationSAOEvent(serverAtomicObject.getUID());
						eventAO.setUpdateSide((short) 1);
						eventAO.setTypeModif(serverAtomicObject.getModificationType());
						eventAO.setAobject(serverAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					}
					comptServ++;
				}
			}
					
			// After the merge loop, at most one array still has entries. These are unmatched and
			// are handled exactly as in the one-sided branches above.
			if (comptServ < listAOServ.length) {
				for (; comptServ < listAOServ.length; 
						comptServ++) {
					serverAtomicObject = listAOServ[comptServ];
					if (serverAtomicObject.getCreationDate() < p_lastResynchro) {
						if (serverAtomicObject.getModifSyncNumber() >
						p_lastResynchro) {
							eventAO = conflicResolver.resolveReplaceandDeleted(serverAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						} else {
							serverAtomicObject.setModificationType((short) 3);
							eventAO = new ReplicationSAOEvent(serverAtomicObject.getUID());
							eventAO.setUpdateSide((short) 0);
							eventAO.setTypeModif(serverAtomicObject.getModificationType());
							eventAO.setAobject(serverAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						}
					} else {
						serverAtomicObject.setModificationType((short) 1);
						eventAO = new ReplicationSAOEvent(serverAtomicObject.getUID());
						eventAO.setUpdateSide((short) 1);
						eventAO.setTypeModif(serverAtomicObject.getModificationType());
						eventAO.setAobject(serverAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					}
				}
			} else if (comptClient < listAOClient.length) {
				for (; comptClient < listAOClient.length; 
						comptClient++) {
					
					clientAtomicObject = listAOClient[comptClient];
					if (clientAtomicObject.getCreationDate() < p_lastResynchro) {
						if (clientAtomicObject.getModifSyncNumber() == p_lastResynchro) {
							eventAO = conflicResolver.resolveDeleteandModified(clientAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						} else {
							clientAtomicObject.setModificationType((short) 3);
							eventAO = new ReplicationSAOEvent(clientAtomicObject.getUID());
							eventAO.setUpdateSide((short) 1);
							eventAO.setTypeModif(clientAtomicObject.getModificationType());
							eventAO.setAobject(clientAtomicObject);
							SAOEventList.addReplicationSAOEvent(eventAO);
						}
					} else {
						clientAtomicObject.setModificationType((short) 1);
						eventAO = new ReplicationSAOEvent(clientAtomicObject.getUID());
						eventAO.setUpdateSide((short) 0);
						eventAO.setTypeModif(clientAtomicObject.getModificationType());
						eventAO.setAobject(clientAtomicObject);
						SAOEventList.addReplicationSAOEvent(eventAO);
					}
				}
			}
		}catch (Throwable t) {
 			throw new SynchroException (t) ;
		}
				
		return SAOEventList;
		
	}

	/**
	 * Orders by plain String comparison of UIDs, the same ordering the merge uses through
	 * serverUID.compareTo, so the sort and the walk agree on which side is behind.
	 */
	public int compareTo(Object AO1, Object AO2) {
		String AoID1 = ((SynchroAtomicObject) AO1).getUID();
		String AoID2 = ((SynchroAtomicObject) AO2).getUID();
		return (AoID1.compareTo(AoID2));
	}
}
