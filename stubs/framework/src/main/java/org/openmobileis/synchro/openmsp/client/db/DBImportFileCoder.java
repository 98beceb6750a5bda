// Stand-in for the framework's DBImportFileCoder: makes text safe inside the '...' literals of the SQL, and undoes it.
package org.openmobileis.synchro.openmsp.client.db;

public class DBImportFileCoder {
    private static final DBImportFileCoder coder = new DBImportFileCoder();

    public static DBImportFileCoder getCoder() {
        return coder;
    }

    /** Doubles quotes (the SQL literal rule) and backslashes (so removeAntiSlash gives the text back). */
    public String cleanAndFormatStringforDB(String s) {
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    public String removeAntiSlash(String s) {
        return s.replace("\\\\", "\\");
    }
}
