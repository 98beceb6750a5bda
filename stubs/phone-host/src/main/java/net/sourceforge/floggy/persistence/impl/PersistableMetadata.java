// Stand-in for the persistence library's per-class metadata.
package net.sourceforge.floggy.persistence.impl;

public class PersistableMetadata {
    public String recordStoreName;

    public PersistableMetadata(String recordStoreName) {
        this.recordStoreName = recordStoreName;
    }
}
