// Stand-in for the persistence library's serialization helper: null-safe strings.
package net.sourceforge.floggy.persistence.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class SerializationHelper {
    public static String readString(DataInputStream in) throws IOException {
        return in.readByte() == 0 ? in.readUTF() : null;
    }

    public static void writeString(FloggyOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeByte(1);
        } else {
            out.writeByte(0);
            out.writeUTF(s);
        }
    }
}
