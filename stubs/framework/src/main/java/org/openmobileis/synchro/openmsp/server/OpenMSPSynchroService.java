// Stand-in for the framework's server sync endpoint, a service at /services/synchro/openmsp: reads a terminal's round
// (credential, user group, messages; Java serialization) and answers with what the proxy target gives.
package org.openmobileis.synchro.openmsp.server;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.server.synctarget.SynchroTargerManager;
import org.openmobileis.synchro.security.auth.Credential;

public class OpenMSPSynchroService extends Service {
    public String getServiceUri() {
        return ServiceManager.getManager().getServiceBaseURI() + "/synchro/openmsp";
    }

    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        Object[] in;
        try {
            in = (Object[]) Message.readExchange(req.getInputStream());
        } catch (ClassNotFoundException | ClassCastException | IOException e) {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not a sync message: " + e);
            return;
        }
        Object[] out = SynchroTargerManager.getManager().getProxyTargetForTerminal(req.getHeader("User-Agent"))
                .synchronize((Credential) in[0], (String) in[1], (Message[]) in[2]);
        res.setContentType("application/octet-stream");
        try (ObjectOutputStream o = new ObjectOutputStream(res.getOutputStream())) {
            o.writeObject(out);
        }
    }
}
