// Stand-in for the framework's sync conduit: carries a round's messages to the server and writes the files it sends back under the install path.
package org.openmobileis.synchro.openmsp.client.conduit;

import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.security.auth.Credential;

public interface SynchroConduit {
    void setSynchroPath(String path);

    void setSynchroUserAgent(String userAgent);

    String getIntallPath();

    /** The server's answer to each message, in the same order. */
    Message[] synchronize(String serverURL, String group, Credential cred, Message[] messages) throws OpenMSPException;
}
