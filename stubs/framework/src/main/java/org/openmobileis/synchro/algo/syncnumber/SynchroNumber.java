// Stand-in for the framework's sync number: a number and the time it was given.
package org.openmobileis.synchro.algo.syncnumber;

import java.io.Serializable;

public class SynchroNumber implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long synchroNumber;
    private final long timestamp;

    public SynchroNumber(long synchroNumber, long timestamp) {
        this.synchroNumber = synchroNumber;
        this.timestamp = timestamp;
    }

    public long getSynchroNumber() {
        return synchroNumber;
    }
}
