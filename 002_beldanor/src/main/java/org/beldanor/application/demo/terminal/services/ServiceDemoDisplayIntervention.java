package org.beldanor.application.demo.terminal.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.common.data.Report;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Display an intervention <code>Intervention</code> from the <code>ID</code> of the intervention in the request;
 */
public class ServiceDemoDisplayIntervention extends TemplateService implements NavigationBarService {

    /**
     * Unique ID.
     * @see #runTemplate(HttpServletRequest, HttpServletResponse, TemplateModelRoot)
     */
    private static final AtomicInteger uniqID = new AtomicInteger(0);

    /**
     * Template used to generate the service response.
     */
    private static final String templateName = "demotemplates/display_inter.htm";

    /** {@inheritDoc} */
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData)
            throws ServletException, IOException {

        try {
            // The model gets the current value and the counter is then incremented, so successive
            // renders get 0, 1, 2 and so on. The counter is static and shared by every request to
            // this service, so it is incremented atomically.
            templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));
            // Get the parameter
            String interID = req.getParameter("interID");

            // Fill the request's model with the intervention attributes
            if ((interID != null) && (interID.length() > 0)) {
                // Try to find the specified intervention
                Intervention inter = InterventionManager.getManager().getIntervention(interID);
                // If the ID is missing or unknown, the template is still returned, just without
                // any intervention fields.
                if (inter != null) {

                    templateData.put("ObjectClassType", new SimpleScalar("DefaultIntervention"));
                    String errorMess = req.getParameter("error");
                    if ((errorMess != null) && (errorMess.length() > 0)) {
                        // This text comes straight from the request, so it is HTML-escaped before
                        // it reaches the template.
                        templateData.put("error", new SimpleScalar(escapeHtml(errorMess)));
                    }
                    // Priority 1 maps to NORMAL, 2 to URGENT, and any other value to FAIBLE.
                    String prio = "FAIBLE";
                    if (inter.getPriorite() == Intervention.PRIORITE_NORMAL) {
                        prio = "NORMAL";
                    }
                    if (inter.getPriorite() == Intervention.PRIORITE_HAUTE) {
                        prio = "URGENT";
                    }
                    templateData.put("priorite", new SimpleScalar(prio));
                    // isDemande is "1" only when the status is exactly 1.
                    if (inter.getStatut() == Intervention.STATUT_DEMANDE) {
                        templateData.put("isDemande", new SimpleScalar("1"));
                    } else {
                        templateData.put("isDemande", new SimpleScalar("0"));
                    }
                    // Particular case : to keep the last Coord X and Y picked on the map
                    String coordx = req.getParameter("coordx");
                    String coordy = req.getParameter("coordy");

                    // The coordinates are kept only as a pair; if just one of them is sent, both
                    // are ignored.
                    if ((coordx != null) && (coordx.length() > 0) && (coordy != null) && (coordy.length() > 0)) {
                        templateData.put("coordx", new SimpleScalar(escapeHtml(coordx)));
                        templateData.put("coordy", new SimpleScalar(escapeHtml(coordy)));
                    }

                    templateData.put("interID", new SimpleScalar(inter.getIDInter()));
                    templateData.put("nomClient", new SimpleScalar(inter.getNomClient()));

                    templateData.put("demande", new SimpleScalar(inter.getDemande()));

                    templateData.put("consigne", new SimpleScalar(inter.getConsigne()));
                    templateData.put("equipement", new SimpleScalar(inter.getEquipement()));
                    templateData.put("resume", new SimpleScalar(inter.getResume()));
                    templateData.put("userID", new SimpleScalar(inter.getCodeTech()));
                    // Field Intervention Date
                    long datelong = inter.getDateDebut();
                    Date date = new Date(datelong);
                    // Formatted in the JVM default time zone with a four-digit year and no time
                    // part.
                    SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                    String dateForm = dateFomrat.format(date);
                    templateData.put("dateInterDeb", new SimpleScalar(dateForm));
                    datelong = inter.getDateFin();
                    date = new Date(datelong);
                    dateForm = dateFomrat.format(date);
                    templateData.put("dateInterFin", new SimpleScalar(dateForm));

                    // Field Request Date
                    long dateDemande = inter.getDateDebut();
                    date = new Date(dateDemande);
                    // The request date adds a 24-hour time to the day, as dd/MM/yyyy HH:mm.
                    dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
                    dateForm = dateFomrat.format(date);
                    templateData.put("dateDem", new SimpleScalar(dateForm));

                    // The duration is in minutes and is shown as hours:minutes, each padded to two
                    // digits when below 10. For example, 75 gives "01:15", 605 gives "10:05", and
                    // 6000 gives "100:00".
                    int duree = inter.getDuree();
                    int hour = duree / 60;
                    int min = duree - (hour * 60);
                    if ((min < 10) && (hour < 10)) {
                        templateData.put("duree", new SimpleScalar("0" + hour + ":0" + min));
                    } else {
                        if (min < 10) {
                            templateData.put("duree", new SimpleScalar(hour + ":0" + min));
                        } else {
                            if (hour < 10) {
                                templateData.put("duree", new SimpleScalar("0" + hour + ":" + min));
                            } else {
                                templateData.put("duree", new SimpleScalar(hour + ":" + min));
                            }
                        }
                    }
                    String adress = inter.getAdress();
                    // isAdress is set only together with a non-empty address, so the template can
                    // test it before using adresse.
                    if ((adress != null) && (adress.length() > 0)) {
                        templateData.put("isAdress", new SimpleScalar("1"));
                        templateData.put("adresse", new SimpleScalar(adress));
                    }
                    // if there's at least one report, display it in the list of reports.
                    Array arrayReports = inter.getArrayReport();
                    // isReport and respList are set only when there is at least one report; with
                    // none, neither key exists in the model.
                    if ((arrayReports != null) && (arrayReports.size() > 0)) {
                        templateData.put("isReport", new SimpleScalar("1"));
                        SimpleList list = new SimpleList();
                        // Display the intervention's reports
                        list = displayListReport(arrayReports, list);
                        templateData.put("respList", list);
                    }
                }
            }
        } catch (Throwable ex) {
            // The template is still rendered after an error, with whatever keys were put before
            // the failure.
            LogManager.traceError(0,
                    "Error during execution of service ServiceDemoDisplayIntervention run(): " + ex);
        }

        // Return name of template to be processed
        return ServiceDemoDisplayIntervention.templateName;
    }

    /**
     * Unique URI of this service.
     * @return the service URI
     * @see org.openmobileis.services.Service#getServiceUri()
     */
    public String getServiceUri() {
        return ServiceManager.getManager().getServiceBaseURI() + "/inter/display";
    }

    /**
     * Display the Intervention. Navigation link title of this.
     * @param req the Request
     * @return "inter"
     * @see org.openmobileis.services.navigation.NavigationBarService#getNavigationBarLabel(HttpServletRequest req)
     */
    public String getNavigationBarLabel(HttpServletRequest req) {
        // Label shown for this service in the navigation bar.
        return ("inter");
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

    /**
     * Encodes HTML special characters so that the value is rendered as plain text.
     * @param value the text to encode
     * @return the encoded text
     */
    private static String escapeHtml(String value) {
        // The value must not be null; callers check for null and empty first. For example, a<b&"c"
        // becomes a&lt;b&amp;&quot;c&quot;.
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Fill the list with the report's IDs and Dates of the intervention.
     * @param array all the reports of the intervention
     * @param list the list to be filled
     * @return the list completed
     */
    private SimpleList displayListReport(Array array, SimpleList list) {
        Report report = null;

        for (int i = 0; i < array.size(); i++) {
            SimpleHash listElement = new SimpleHash();
            report = (Report) array.get(i);
            listElement.put("reportID", report.getIDReport());
            long datelong = report.getDateLong();
            Date date = new Date(datelong);
            // Report dates use a two-digit year with a 24-hour time, unlike the four-digit year
            // used for the intervention dates.
            SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.FRANCE);
            String dateForm = dateFomrat.format(date);
            listElement.put("date", dateForm);
            list.add(listElement);
        }

        return list;
    }

}
