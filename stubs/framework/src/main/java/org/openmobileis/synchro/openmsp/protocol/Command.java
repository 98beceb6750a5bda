// Stand-in for the framework's sync protocol command: a request command from a terminal listener (source) to a server target, type 1 sync (its container holds the request commands) or 2 get.
package org.openmobileis.synchro.openmsp.protocol;

import org.openmobileis.synchro.security.auth.Credential;

public class Command extends RequestCommand {
    private static final long serialVersionUID = 1L;
    public static final int SYNC = 1;
    private final String source;
    private final String target;
    private long sourceSessionID;
    private Credential credential;

    public Command(int type, String source, String target) {
        super(type);
        this.source = source;
        this.target = target;
    }

    public long getSourceSessionID() {
        return sourceSessionID;
    }

    public void setSourceSessionID(long sourceSessionID) {
        this.sourceSessionID = sourceSessionID;
    }

    public Credential getCredential() {
        return credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }
}
