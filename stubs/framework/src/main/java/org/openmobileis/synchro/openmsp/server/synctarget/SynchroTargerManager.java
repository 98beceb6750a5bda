// Stand-in for the framework's server sync targets: the target listeners by name and the proxy target that serves the terminals.
package org.openmobileis.synchro.openmsp.server.synctarget;

import java.util.Hashtable;

import org.openmobileis.synchro.openmsp.server.synctarget.proxy.GenericProxySynchroTarget;

public class SynchroTargerManager {
    private static final SynchroTargerManager manager = new SynchroTargerManager();
    private final Hashtable<String, DefaultOpenMSPSynchroTargetListener> listeners = new Hashtable<String, DefaultOpenMSPSynchroTargetListener>();
    private final Hashtable<String, GenericProxySynchroTarget> proxies = new Hashtable<String, GenericProxySynchroTarget>();

    public static SynchroTargerManager getManager() {
        return manager;
    }

    /** A null terminal registers the proxy for every terminal. */
    public void registerProxyTargetForTerminal(GenericProxySynchroTarget proxy, String terminal) {
        proxies.put(terminal == null ? "" : terminal, proxy);
    }

    public GenericProxySynchroTarget getProxyTargetForTerminal(String terminal) {
        GenericProxySynchroTarget p = terminal == null ? null : proxies.get(terminal);
        if (p == null) p = proxies.get("");
        return p != null ? p : new GenericProxySynchroTarget();
    }

    public void addSynchroTargetListener(DefaultOpenMSPSynchroTargetListener listener, String terminal, String group) {
        listeners.put(listener.getTargetName(), listener);
    }

    public DefaultOpenMSPSynchroTargetListener getSynchroTargetListener(String targetName) {
        return targetName == null ? null : listeners.get(targetName);
    }
}
