// Stand-in for the framework's journal renderer: names the journal entries of a sync service with a label.
package org.openmobileis.synchro.journal;

public class SimpleLogRenderer {
    private final String service;
    private final String label;

    public SimpleLogRenderer(String service, String label) {
        this.service = service;
        this.label = label;
    }

    public String getService() {
        return service;
    }

    public String render(JournalEntry entry) {
        return label + " : " + entry.getMessage() + " (" + entry.getCode() + ")";
    }
}
