// Stand-in for the framework's server sync numbers: handed to the registered delegate.
package org.openmobileis.synchro.algo.syncnumber;

import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.synchro.algo.syncnumber.impl.SyncNumberQueryManager;

public class SyncNumberManager {
    private static final SyncNumberManager manager = new SyncNumberManager();
    private SyncNumberManagerDelegate delegate;

    public static SyncNumberManager getManager() {
        return manager;
    }

    public synchronized void registerDelegate(SyncNumberManagerDelegate delegate) {
        delegate.setSyncNumberFactory(new SyncNumberQueryManager());
        delegate.initDelegate();
        this.delegate = delegate;
    }

    private synchronized SyncNumberManagerDelegate delegate() throws DatabaseException {
        if (delegate == null) throw new DatabaseException("No sync number delegate registered");
        return delegate;
    }

    public long getCurrentSynchroNumber() throws DatabaseException {
        return delegate().getCurrentSynchroNumber();
    }

    public SynchroNumber getNextSynchroNumber() throws DatabaseException {
        return delegate().getNextSynchroNumber();
    }
}
