package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Report;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Display an report <code>Report</code> from the <code>ID</code> of the report in the request;
 */
public class ServiceDemoDisplayReport extends TemplateService implements NavigationBarService {

    /**
     * Template used to generate the service response.
     */
    private static final String templateName = "demotemplates/display_report.htm";

    /** {@inheritDoc} */
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData)
            throws ServletException, IOException {

        // A failure in this block is logged and the template is still returned, with the report
        // fields left unset.
        try {

            // Get the parameter
            String reportID = req.getParameter("reportID");
            // Both IDs are required because the report is looked up within its intervention; if
            // either is missing or empty, no fields are put in the model.
            String interID = req.getParameter("interID");

            // Fill the request's model with the report attributes
            if ((reportID != null) && (reportID.length() > 0) && (interID != null) && (interID.length() > 0)) {
                // Try to find the specified report
                Report report = InterventionManager.getManager().getReportFromReportIDAndInterID(reportID, interID);

                templateData.put("cptRendu", new SimpleScalar(report.getCptRendu()));
                templateData.put("reportID", new SimpleScalar(report.getIDReport()));

                long datelong = report.getDateLong();
                Date date = new Date(datelong);
                // The format matches the report list on the intervention page, so a report shows
                // the same date text in both places.
                SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.FRANCE);
                String dateForm = dateFomrat.format(date);
                templateData.put("dateReport", new SimpleScalar(dateForm));

            }
        } catch (Throwable ex) {
            LogManager.traceError(0,
                    "Error during execution of service ServiceDemoDisplayReport run(): " + ex);
        }

        // Return name of template to be processed
        return ServiceDemoDisplayReport.templateName;
    }

    /**
     * Unique URI of this service.
     * @return the service URI
     * @see org.openmobileis.services.Service#getServiceUri()
     */
    public String getServiceUri() {
        // Base URI plus "/report/display"; for example, a base of "/services" gives
        // "/services/report/display".
        return ServiceManager.getManager().getServiceBaseURI() + "/report/display";
    }

    /**
     * Display the Report. Navigation link title of this.
     * @param req the Request
     * @return "report"
     * @see org.openmobileis.services.navigation.NavigationBarService#getNavigationBarLabel(HttpServletRequest req)
     */
    public String getNavigationBarLabel(HttpServletRequest req) {
        return ("report");
    }

    /**
     * {@inheritDoc}
     * @see org.openmobileis.services.Service#displayFormExitMessage()
     */
    public boolean displayFormExitMessage() {
        return false;
    }

    /**
     * {@inheritDoc}
     * @see org.openmobileis.services.Service#displayRecursive()
     */
    public boolean displayRecursive() {
        return false;
    }

}
