package org.beldanor.application.demo.terminal.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.common.data.Report;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

/**
 * Delete a Report from an Intervention ID. If there's a right ID, delete the report and display all the reports in the
 * form.
 */
public class ServiceDemoDeleteReport extends Service {

    /**
     * {@inheritDoc}
     * Delete a Report from an Intervention ID. If there's a right ID, delete the report and display all the reports in
     * the form.
     */
    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        // A failure anywhere in here is only logged, and the redirect is then skipped, so the
        // client gets no page.
        try {
            String idReport = req.getParameter("reportID");
            String idInter = req.getParameter("interID");

            // Both IDs must be present and non-empty; otherwise nothing is deleted, but the user
            // is still sent back to the intervention form.
            if ((idReport != null) && (idReport.length() > 0) && (idInter != null) && (idInter.length() > 0)) {
                Intervention inter = InterventionManager.getManager().getIntervention(idInter);
                if (inter != null) {
                    Array array = inter.getArrayReport();
                    if (array != null) {

                        Report report = null;
                        for (int i = 0; i < array.size(); i++) {
                            report = (Report) array.get(i);
                            if (report.getIDReport().equals(idReport)) {
                                array.remove(i);
                            }
                        }
                        // The changed list is set back on the intervention and then stored, so the
                        // deletion persists past this request.
                        inter.setArrayReport(array);
                        // Enregistrement de l'intervention
                        InterventionManager.getManager().store(inter);
                    }
                }
            }

            // Back to intervention form
            ServiceManager.getManager().redirectToServiceURI(
                    ServiceManager.getManager().getServiceBaseURI() + "/inter/display", req, res);

        } catch (Throwable ex) {
            // The exception is logged at level 0 and swallowed; the caller sees no error status.
            LogManager.traceError(0, "Error during execution of service ServiceDemoDeleteReport run() : " + ex);
        }
    }

    /**
     * {@inheritDoc}
     * Unique URI of this service.
     * @return the service URI
     * @see Service#getServiceUri()
     */
    public String getServiceUri() {
        // Base URI plus "/report/delete"; for example, a base of "/services" gives
        // "/services/report/delete".
        return ServiceManager.getManager().getServiceBaseURI() + "/report/delete";
    }
}
