// Stand-in for the framework's sync protocol request command: a typed command (2 get, 3 add, 4 replace, 5 delete) with an id unique in the run.
package org.openmobileis.synchro.openmsp.protocol;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestCommand implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final AtomicInteger ids = new AtomicInteger();
    public static final int GET = 2, ADD = 3, REPLACE = 4, DELETE = 5, MAP = 6;
    private final int type;
    private final int cmdId = ids.incrementAndGet();
    private String metaInformation;

    public RequestCommand(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getCmdId() {
        return cmdId;
    }

    public String getMetaInformation() {
        return metaInformation;
    }

    public void setMetaInformation(String metaInformation) {
        this.metaInformation = metaInformation;
    }
}
