// Stand-in for the framework's sync protocol status: the code (200 ok) given for the command cmdId.
package org.openmobileis.synchro.openmsp.protocol;

import java.io.Serializable;

public class Status implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int status;
    private int cmdRef;

    public Status(int cmdId, int status) {
        this.status = status;
        this.cmdRef = cmdId;
    }

    public int getStatus() {
        return status;
    }

    public int getCmdRef() {
        return cmdRef;
    }

    public void setCmdRef(int cmdRef) {
        this.cmdRef = cmdRef;
    }
}
