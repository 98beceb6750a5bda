// Stand-in for the persistence library's generated-code contract.
package net.sourceforge.floggy.persistence.impl;

public interface __Persistable {
    int getId();

    void setId(int id);

    String getRecordStoreName();

    void deserialize(byte[] data) throws Exception;

    byte[] serialize() throws Exception;
}
