package org.beldanor.tellus.synchro.terminal.services.tellus;

/**
 * Hooks that run before and after a synchronisation.
 */
public interface TellusSynchronisationFactory {
    /**
     * Manage what to do before sync
     *
     */
    public void preProcessSynchronisation();
    /**
     * manage what to do after sync
     *
     */
    public void postProcessSynchronisation();
}
