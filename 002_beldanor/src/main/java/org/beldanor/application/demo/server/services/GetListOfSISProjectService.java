/*
 * Serves /get/listprojects. It answers with the registered project manager's project names,
 * serialized, base64-encoded and placed in the projectsResponse header, and it writes no body.
 */
package org.beldanor.application.demo.server.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.server.project.init.SIGSynchroProjectManager;
import org.beldanor.tellus.synchro.common.utils.FileLayerUtilities;
import org.openmobileis.common.util.codec.GeneralCoder;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class GetListOfSISProjectService extends Service {

    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        // Only the presence of projectsRequest matters, not its value. Without it the response
        // carries no header.
        String projectsRequest = req.getParameter("projectsRequest");
        if (projectsRequest != null) {
            // Any failure is logged and the response goes out without the header, including when
            // no manager has been registered and getManager returns null.
            try {
                Array array = SIGSynchroProjectManager.getManager().getListProjectName();
                res.addHeader("projectsResponse", new String(GeneralCoder.encodeBase64(FileLayerUtilities.serializeObject(array))));
            }
            catch (Exception ex) {
                LogManager.traceError(0, ex);
            }
        }
    }

    public String getServiceUri() {
        return new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI()))
                .append("/get/listprojects")
                .toString();
    }
}
