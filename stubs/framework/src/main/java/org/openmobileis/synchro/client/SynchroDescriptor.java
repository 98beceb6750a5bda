// Stand-in for the framework's sync descriptor: where and how a terminal syncs (server URL, conduit, user group, properties).
package org.openmobileis.synchro.client;

import java.util.Hashtable;

import org.openmobileis.synchro.openmsp.client.conduit.SynchroConduit;

public class SynchroDescriptor {
    private final Hashtable<String, String> properties = new Hashtable<String, String>();
    private SynchroConduit conduit;
    private String synchroGroup;
    private String serverURL;

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public SynchroConduit getSynchroConduit() {
        return conduit;
    }

    public void setSynchroConduit(SynchroConduit conduit) {
        this.conduit = conduit;
    }

    public String getSynchroGroup() {
        return synchroGroup;
    }

    public void setSynchroGroup(String synchroGroup) {
        this.synchroGroup = synchroGroup;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }
}
