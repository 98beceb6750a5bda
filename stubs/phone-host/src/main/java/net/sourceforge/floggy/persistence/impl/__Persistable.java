// Stand-in for the persistence library's generated-code contract (obfuscated names as called).
package net.sourceforge.floggy.persistence.impl;

public interface __Persistable {
    int a_2();

    void a(int id);

    String a_3();

    void a(byte[] data) throws Exception;

    byte[] a() throws Exception;
}
