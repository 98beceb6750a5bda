// Stand-in for the framework's checked SynchroException.
package org.openmobileis.common.util.exception;

public class SynchroException extends Exception {
    public SynchroException(String message) {
        super(message);
    }

    public SynchroException(Throwable cause) {
        super(cause);
    }

    public SynchroException(String message, Throwable cause) {
        super(message, cause);
    }
}
