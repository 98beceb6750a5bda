/*
 * Supplies synchro numbers by drawing fresh unique ids and storing the latest in NumSyncManagerDB
 * under the "syncNumber" key. initDelegate and getNextSynchroNumber both generate and save a new
 * id, and getCurrentSynchroNumber reads the saved one back. A number also serves as its own
 * timestamp, and the delete, create and set-timestamp calls change nothing.
 */
package org.beldanor.tellus.synchro.server.listeners;

import org.openmobileis.common.util.UniqueIdGenerator;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberManagerDelegate;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberNotFoundException;
import org.openmobileis.synchro.algo.syncnumber.SynchroNumber;
import org.openmobileis.synchro.algo.syncnumber.impl.SyncNumberQueryManager;
import org.openmobileis.synchro.openmsp.client.core.NumSyncManagerDB;

public class LayersSyncNumberManagerDelegate implements SyncNumberManagerDelegate{

	public void setSyncNumberFactory(SyncNumberQueryManager fac) {
	}

	public void initDelegate() {
		//store a freshly generated unique id as the current synchro number
		long newSyncnumber = UniqueIdGenerator.getManager().getNewID();
		NumSyncManagerDB.getManager().saveSyncNumberForService(newSyncnumber,"syncNumber");
	}

	public SynchroNumber getSynchroNumber(long ns)	throws SyncNumberNotFoundException {
		// Built from ns alone with no stored lookup, so the declared not-found exception is never
		// thrown here.
		return new SynchroNumber(ns,ns);
	}

	public SynchroNumber getNextSynchroNumber() throws DatabaseException {
		long newSyncnumber = UniqueIdGenerator.getManager().getNewID();
		// Saved before returning, so getCurrentSynchroNumber reports the number just handed out.
		NumSyncManagerDB.getManager().saveSyncNumberForService(newSyncnumber,"syncNumber");
		return new SynchroNumber(newSyncnumber,newSyncnumber);
	}

	public long getCurrentSynchroNumber() throws DatabaseException {
		return NumSyncManagerDB.getManager().getSyncNumberForService("syncNumber");
	}

	public void deleteSyncNumber(SynchroNumber ns) throws DatabaseException {
		// Do Nothing
		
	}

	public void createSynchroNumber(long ns,long timestamp) throws DatabaseException {
		// Do Nothing
		
	}

	public void setTimeStampForSynchroNumber(long synchroNumber) throws SyncNumberNotFoundException {
		// Do Nothing
	}

	public long getTimeStampForSynchroNumber(long synchroNumber)throws SyncNumberNotFoundException {
		// Returns the number itself, matching getSynchroNumber, which uses ns for both fields.
		return synchroNumber;
	}

}
