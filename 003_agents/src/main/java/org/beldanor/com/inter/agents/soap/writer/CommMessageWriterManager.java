/*
 * Holds one shared writer and forwards both write calls to its factory. getManager lazily builds a
 * default backed by an in-memory SOAPCommMessageWriter unless registerManager installed another
 * first. removeManager clears it, so the next getManager call builds a fresh default.
 */
package org.beldanor.com.inter.agents.soap.writer;

import java.util.ArrayList;

import org.beldanor.com.inter.agents.sax.data.CommMessage;

public class CommMessageWriterManager {

    private static CommMessageWriterManager manager;
    private CommMessageWriterFactory factory;

    public CommMessageWriterManager(CommMessageWriterFactory factory) {
        this.factory = factory;
    }

    public static CommMessageWriterManager getManager() {
        // The outer test skips locking once an instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (manager == null) {
            synchronized (CommMessageWriterManager.class) {
                if (manager == null) {
                    manager = new CommMessageWriterManager(new SOAPCommMessageWriter());
                }
            }
        }
        return manager;
    }

    public static void removeManager() {
        manager = null;
    }

    public CommMessageWriterFactory getFactory() {
        return factory;
    }

    public static void registerManager(CommMessageWriterManager newManager) {
        CommMessageWriterManager.manager = newManager;
    }

    public String setCommMessage(CommMessage message) throws Exception {
        return getFactory().setCommMessage(message);
    }

    public String setArrayCommMessage(ArrayList message) throws Exception {
        return getFactory().setArrayCommMessage(message);
    }
}
