// Stand-in for the framework's sync protocol exception, with the status code of the failure.
package org.openmobileis.synchro.openmsp;

public class OpenMSPException extends Exception {
    private static final long serialVersionUID = 1L;
    private int status = 500;

    public OpenMSPException(String message) {
        super(message);
    }

    public OpenMSPException(Throwable cause) {
        super(cause);
    }

    /** A failure of the whole sync, with the status code the listeners are told (1002 server unknown, 1003 authentication). */
    public OpenMSPException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
