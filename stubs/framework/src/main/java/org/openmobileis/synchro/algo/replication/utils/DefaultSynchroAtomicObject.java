// Stand-in for the framework's plain replication unit: an id and a checksum.
package org.openmobileis.synchro.algo.replication.utils;

import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;

public class DefaultSynchroAtomicObject implements SynchroAtomicObject {
    private static final long serialVersionUID = 1L;
    private final String uid;
    private String checkSum;
    private long modifSyncNumber;
    private long creationDate;
    private short modificationType;

    public DefaultSynchroAtomicObject(String uid, String checkSum) {
        this.uid = uid;
        this.checkSum = checkSum;
    }

    public String getUID() {
        return uid;
    }

    public long getModifSyncNumber() {
        return modifSyncNumber;
    }

    public void setModifSyncNumber(long syncNumber) {
        modifSyncNumber = syncNumber;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long date) {
        creationDate = date;
    }

    public short getModificationType() {
        return modificationType;
    }

    public void setModificationType(short type) {
        modificationType = type;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }
}
