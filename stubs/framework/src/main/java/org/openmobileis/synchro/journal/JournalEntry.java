// Stand-in for the framework's sync journal entry: what one listener's sync gave.
package org.openmobileis.synchro.journal;

public class JournalEntry {
    public static final int OK_SYNC = 0, ERROR_SYNC = 1;
    private final String service;
    private final int type;
    private final String message;
    private final int code;

    public JournalEntry(String service, int type, String message, int code) {
        this.service = service;
        this.type = type;
        this.message = message;
        this.code = code;
    }

    public String getService() {
        return service;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
