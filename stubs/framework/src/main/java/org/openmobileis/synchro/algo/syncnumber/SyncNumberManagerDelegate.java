// Stand-in for the framework's sync number store the server registers.
package org.openmobileis.synchro.algo.syncnumber;

import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.synchro.algo.syncnumber.impl.SyncNumberQueryManager;

public interface SyncNumberManagerDelegate {
    void setSyncNumberFactory(SyncNumberQueryManager factory);

    void initDelegate();

    SynchroNumber getSynchroNumber(long ns) throws SyncNumberNotFoundException;

    SynchroNumber getNextSynchroNumber() throws DatabaseException;

    long getCurrentSynchroNumber() throws DatabaseException;

    void deleteSyncNumber(SynchroNumber ns) throws DatabaseException;

    void createSynchroNumber(long ns, long timestamp) throws DatabaseException;

    void setTimeStampForSynchroNumber(long synchroNumber) throws SyncNumberNotFoundException;

    long getTimeStampForSynchroNumber(long synchroNumber) throws SyncNumberNotFoundException;
}
