// Stand-in for the framework's sync protocol data item: one piece of data with its meta information.
package org.openmobileis.synchro.openmsp.protocol;

import java.io.Serializable;

public class DataItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int type;
    private final String metaInformation;
    private final String data;
    private final String source;
    private final String target;

    public DataItem(int type, String metaInformation, String data, String source, String target) {
        this.type = type;
        this.metaInformation = metaInformation;
        this.data = data;
        this.source = source;
        this.target = target;
    }

    public String getMetaInformation() {
        return metaInformation;
    }

    public String getData() {
        return data;
    }

    public String getSource() {
        return source;
    }
}
