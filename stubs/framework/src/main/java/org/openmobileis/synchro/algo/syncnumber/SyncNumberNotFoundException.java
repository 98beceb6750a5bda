// Stand-in for the framework's exception for an unknown sync number.
package org.openmobileis.synchro.algo.syncnumber;

public class SyncNumberNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public SyncNumberNotFoundException(String message) {
        super(message);
    }
}
