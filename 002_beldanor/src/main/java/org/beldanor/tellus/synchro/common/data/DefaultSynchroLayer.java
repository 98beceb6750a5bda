/*
 * Replication record for one layer file. It holds the UID, the modification sync number, the
 * creation date, the checksum, the file name, the project name and the modification type. Identity
 * rests on the UID alone: equals accepts any SynchroAtomicObject with the same UID, and hashCode
 * hashes the UID. Two records with the same ID therefore count as the same object even when their
 * other fields differ.
 */
package org.beldanor.tellus.synchro.common.data;

import org.openmobileis.common.util.UniqueIdGenerator;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;

public class DefaultSynchroLayer implements SynchroAtomicObject {
    
    static final long serialVersionUID = 5521257935120563452L;
    private String ID;
    private long syncNumber;
    private long creationDate;
    private String checksum;
    private String fileName;
    private String projectName;
    private short modificationType;

    /**
     * Each instance created this way gets a fresh string ID from UniqueIdGenerator.
     */
    public DefaultSynchroLayer() {
        // Unique ID
        ID = UniqueIdGenerator.getManager().getNewStringID();
    }
    
    /**
     * Uses the given ID as-is, and hashCode needs it to be non-null.
     */
    public DefaultSynchroLayer(String ID)
    {
    	this.ID = ID; 
    }

    public String getUID() {
        return ID;
    }

    public String getCheckSum() {
        return checksum;
    }

    public void setCheckSum(String checksum) {
        this.checksum = checksum;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public long getModifSyncNumber() {
        return syncNumber;
    }

    public void setModifSyncNumber(long syncNumber) {
        this.syncNumber = syncNumber;
    }

    public short getModificationType() {
        return modificationType;
    }

    /**
     * Declares DatabaseException for the interface, yet only stores the value.
     */
    public void setModificationType(short modificationType) throws DatabaseException {
        this.modificationType = modificationType;
    }

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	/**
	 * The argument's UID must be non-null, since equals is called on it.
	 */
	public boolean equals(Object obj) {
		if((obj instanceof SynchroAtomicObject) && ((SynchroAtomicObject)obj).getUID().equals(ID)) {
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		return ID.hashCode();
	}
}
