/*
 * Holds one process-wide manager set by registerManager, and passes initialize and
 * getListProjectName on to the factory given at construction.
 */
package org.beldanor.application.demo.server.project.init;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;

public class SIGSynchroProjectManager {

    /**
     * Null until registerManager is called; getManager returns whatever was last registered.
     */
    private static SIGSynchroProjectManager manager;

    private SIGSynchroProjectFactory factory = null;

    public SIGSynchroProjectManager(SIGSynchroProjectFactory factory) throws ServiceException {
        this.factory = factory;
    }

    public static SIGSynchroProjectManager getManager() {
        return manager;
    }

    public static void registerManager(SIGSynchroProjectManager newmanager) {
        manager = newmanager;
    }

    public SIGSynchroProjectFactory getFactory() {
        return factory;
    }

    /**
     * Run this before reading names, since a SIGProjectsSynchro factory fills its list only here.
     */
    public void initialize() throws ServiceException {
        getFactory().initialize();
    }

    public Array getListProjectName() {
        return getFactory().getListProjectName();
    }
}
