/*
 * Fills the template for an intervention's history page. It looks the intervention up by interID
 * and copies its fields, the technician's login, its start and end dates, its duration and its
 * reports into the template data. Every request gets a fresh uniqID, and the same template name is
 * always returned. Any error is logged, and the page renders with whatever had been put before the
 * failure.
 */
package org.beldanor.application.demo.server.services;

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
import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

public class ServiceDemoDisplayHistoInter extends TemplateService implements NavigationBarService {

    /**
     * A counter shared by all requests and incremented atomically, so concurrent requests receive
     * different values.
     */
    private static final AtomicInteger uniqID = new AtomicInteger(0);

    private static final String templateName = "demotemplates/display_inter_histo.htm";

    @Override
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException {

        try {
            // After Integer.MAX_VALUE the counter wraps to negative values.
            templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));
            User user = null;

            String interID = req.getParameter("interID");
            // A missing or empty interID, or an unknown intervention, renders the template with
            // only uniqID set.
            if (interID != null && interID.length() > 0) {
                Intervention inter = InterventionManager.getManager().getIntervention(interID);
            
                if (inter != null) {
                    String errorMess = req.getParameter("error");
                    if(errorMess != null && errorMess.length() > 0){
                        // Escaped because the text comes straight from the request.
                        templateData.put("error", new SimpleScalar(escapeHtml(errorMess)));
                    }
                    templateData.put("interID", new SimpleScalar(inter.getIDInter()));
                    templateData.put("nomClient", new SimpleScalar(inter.getNomClient()));
                    templateData.put("demande", new SimpleScalar(inter.getDemande()));
                    templateData.put("consigne", new SimpleScalar(inter.getConsigne()));
                    templateData.put("equipement", new SimpleScalar(inter.getEquipement()));
                    templateData.put("resume", new SimpleScalar(inter.getResume()));

                    templateData.put("userID", new SimpleScalar(inter.getCodeTech()));
                    // The technician is looked up in the "default" group. If no user is found,
                    // getLogin throws, and the catch below leaves the dates, duration, address and
                    // reports unset.
                    user = UserManager.getManager().getUser("default", inter.getCodeTech());
                    templateData.put("NomTech", new SimpleScalar(user.getLogin()));

                    long datelong = inter.getDateDebut();
                    Date date = new Date(datelong);
                    // Epoch milliseconds are formatted as day/month/four-digit year and 24-hour
                    // time, using the JVM's default time zone.
                    SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
                    String dateForm = dateFomrat.format(date);
                    templateData.put("dateInterDeb", new SimpleScalar(dateForm));
                    
                    datelong = inter.getDateFin();
                    date = new Date(datelong);
                    dateForm = dateFomrat.format(date);
                    templateData.put("dateInterFin", new SimpleScalar(dateForm));

                    // The duration is in minutes and split into zero-padded hours and minutes. 125
                    // gives "02:05", 75 gives "01:15" and 615 gives "10:15". Hours are not capped
                    // at 24.
                    int duree = inter.getDuree();
                    int hour = duree / 60;
                    int min = duree - (hour * 60);
                    if ((min < 10) && (hour < 10)) {
                        templateData.put("duree", new SimpleScalar(new StringBuffer("0").append(hour).append(":0").append(min).toString()));
                    } else if (min < 10) {
                        templateData.put("duree", new SimpleScalar(new StringBuffer(String.valueOf(hour)).append(":0").append(min).toString()));
                    } else {
                        if (hour < 10) {
                            templateData.put("duree", new SimpleScalar(new StringBuffer("0").append(hour).append(":").append(min).toString()));
                        } else {
                            templateData.put("duree", new SimpleScalar(new StringBuffer(String.valueOf(hour)).append(":").append(min).toString()));
                        }
                    }

                    String adress = inter.getAdress();
                    // isAdress is set only when there is an address, so the template can hide that
                    // section otherwise.
                    if (adress != null) {
                        templateData.put("isAdress", new SimpleScalar("1"));
                        templateData.put("adresse", new SimpleScalar(adress));
                    }

                    Array arrayReports = inter.getArrayReport();
                    // isReport and respList are set only when there is at least one report.
                    if (arrayReports != null && arrayReports.size() > 0) {
                        templateData.put("isReport", new SimpleScalar("1"));
                        SimpleList list = new SimpleList();
                        list = displayListReport(arrayReports, list);
                        templateData.put("respList", list);
                    }
                }
            }

        }
        catch (Throwable ex) {
            LogManager.traceError(0, "Error during execution of service ServiceDemoDisplayIntervention run(): " + ex);
        }
        return templateName;
    }

    public String getServiceUri() {
        return new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI())).append("/inter/display/histo").toString();
    }

    /**
     * The navigation bar label is always "inter".
     */
    public String getNavigationBarLabel(HttpServletRequest req) {
        return "inter";
    }

    public boolean displayFormExitMessage() {
        return false;
    }

    public boolean displayRecursive() {
        return false;
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". The
     * caller has already checked that the text is not null.
     */
    private static String escapeHtml(String text) {
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Adds one hash per report, holding its id and its date with a two-digit year, to the given
     * list and returns that same list.
     */
    private SimpleList displayListReport(Array array, SimpleList list) {
        Report report = null;
        for (int i = 0; i < array.size(); i++) {
            SimpleHash listElement = new SimpleHash();
            report = (Report) array.get(i);
            listElement.put("reportID", report.getIDReport());
            long datelong = report.getDateLong();
            Date date = new Date(datelong);
            SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.FRANCE);
            String dateForm = dateFomrat.format(date);
            listElement.put("date", dateForm);
            list.add(listElement);
        }
        return list;
    }

}
