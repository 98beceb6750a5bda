// Stand-in for the framework's sync protocol result: the answer of a target to the command cmdId, its container holding the data items.
package org.openmobileis.synchro.openmsp.protocol;

import java.io.Serializable;

public class Result implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int cmdId;
    private final String target;
    private final String source;
    private String metaInformation;

    public Result(int cmdId, String target, String source) {
        this.cmdId = cmdId;
        this.target = target;
        this.source = source;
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
