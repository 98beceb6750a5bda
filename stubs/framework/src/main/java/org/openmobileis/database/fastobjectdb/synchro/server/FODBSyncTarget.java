// Stand-in for the framework's server side of an object-database collection sync: the server's objects of the collection of the same name on the terminals.
package org.openmobileis.database.fastobjectdb.synchro.server;

import org.openmobileis.common.user.UserNotFoundException;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.database.fastobjectdb.FastObjectDB;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.openmobileis.synchro.algo.replication.SynchroConflicResolver;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.security.auth.Credential;

public interface FODBSyncTarget {
    void connect(Credential cred) throws UserNotFoundException, ServiceException;

    void deleteCollectionObject(String id, long currentSynchroNumber) throws OpenMSPException;

    void disconnect();

    Array getAllCollectionObject() throws OpenMSPException;

    SynchroAtomicObject[] getAllModifiedAtomicObjectSince(long syncNumber) throws OpenMSPException;

    String getCollectionName();

    Object getCollectionObjectWithId(String id) throws OpenMSPException;

    SynchroConflicResolver getConflicResolver();

    int getUpdateMaxNbRow();

    void setSendSynchroMetaData(Object metadata) throws OpenMSPException;

    void updateCollectionObject(Object obj, long currentSynchroNumber) throws OpenMSPException;

    void updateSynchroDB(FastObjectDB db) throws OpenMSPException;
}
