// Stand-in for the object database's string index: names the member (field, or getter written "name()") that keys the objects.
package org.openmobileis.database.fastobjectdb;

import java.io.Serializable;

public class FODBStringIndexDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String member;

    public FODBStringIndexDescriptor(String name, int type, String member, int order, int keyLength) {
        this.member = member;
    }

    public String getMember() {
        return member;
    }
}
