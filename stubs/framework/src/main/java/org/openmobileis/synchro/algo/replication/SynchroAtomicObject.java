// Stand-in for the framework's replication unit: an object with a unique id, the sync numbers of its creation and last change, and a checksum.
package org.openmobileis.synchro.algo.replication;

import java.io.Serializable;

import org.openmobileis.common.util.exception.DatabaseException;

public interface SynchroAtomicObject extends Serializable {
    String getUID();

    long getModifSyncNumber();

    void setModifSyncNumber(long syncNumber);

    long getCreationDate();

    void setCreationDate(long date);

    short getModificationType();

    void setModificationType(short type) throws DatabaseException;

    String getCheckSum();

    void setCheckSum(String checkSum);
}
