/*
 * Distant service registered under the name "dosynchro". Its call handler reads login and password
 * parameters from the incoming request and runs a synchronization with them; both send hooks do
 * nothing.
 */
package org.beldanor.tellus.service.distant;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.synchro.terminal.services.TellusGvSIGSynchroService;
import org.openmobileis.common.util.log.LogManager;

public class BeldaNorDoSynchroDistantService implements DistantService {

    public static String DISTANT_URI = "dosynchro";

    public String getDistantServiceUri() {
        return DISTANT_URI;
    }

    public void requestSend(DistantSendMessageRequest req) {

    }

    public void responseSend(DistantSendMessageResponse res) {

    }

    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
        try {

            // Any exception from reading the parameters or from the synchronization is caught
            // below. Its message becomes the response's error message rather than being thrown.
            String login =  (req.getParameter("login")).getDataValue();
            String password = (req.getParameter("password")).getDataValue();

            TellusGvSIGSynchroService synchro = new TellusGvSIGSynchroService();
            synchro.doSynchro(login, password);

        } catch (Exception ex) {
            LogManager.traceError(0, ex);
            res.setErrorMessage(ex.getMessage());
        }
    }
}
