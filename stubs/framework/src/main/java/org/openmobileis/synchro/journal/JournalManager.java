// Stand-in for the framework's sync journal: the entries of the last sync, by service, and their renderers.
package org.openmobileis.synchro.journal;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JournalManager {
    private static final JournalManager manager = new JournalManager();
    private final LinkedHashMap<String, SimpleLogRenderer> renderers = new LinkedHashMap<String, SimpleLogRenderer>();
    private final ArrayList<JournalEntry> entries = new ArrayList<JournalEntry>();

    public static JournalManager getManager() {
        return manager;
    }

    public synchronized void registerJournalLogRenderer(SimpleLogRenderer renderer) {
        renderers.put(renderer.getService(), renderer);
    }

    public synchronized void clearJournalLogRendererForService(String service) {
        renderers.remove(service);
    }

    public synchronized void saveJournalEntry(String service, int type, String message, int code) {
        entries.add(new JournalEntry(service, type, message, code));
    }

    public synchronized void clearJournal() {
        entries.clear();
    }

    public synchronized JournalEntry[] getJournalEntries() {
        return entries.toArray(new JournalEntry[0]);
    }

    /** The entry as its service's renderer shows it; services without a renderer show their name. */
    public synchronized String render(JournalEntry entry) {
        SimpleLogRenderer r = renderers.get(entry.getService());
        return (r != null ? r : new SimpleLogRenderer(entry.getService(), entry.getService())).render(entry);
    }
}
