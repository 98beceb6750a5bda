package org.beldanor.tellus.synchro.terminal.services.tellus;

/**
 * Runs the registered factory's hooks before and after a synchronisation.
 */
public class TellusSynchronisationManager {

	private static TellusSynchronisationManager manager = null;
	private TellusSynchronisationFactory factory = null;

	/**
	 * @param factory the hooks to run around a synchronisation
	 */
	public TellusSynchronisationManager(TellusSynchronisationFactory factory) {
		this.factory = factory;
	}

	public static TellusSynchronisationManager getManager() {
		// This stays null until registerManager is called.
		return manager;
	}

	public static void registerManager(TellusSynchronisationManager mger) {
		// Replaces any manager registered before.
		manager = mger;
	}

	public void preProcessSynchronisation() {
		// The factory given to the constructor must not be null, or both hooks throw
		// NullPointerException.
		this.factory.preProcessSynchronisation();
	}

	public void postProcessSynchronisation() {
		this.factory.postProcessSynchronisation();
	}
}
