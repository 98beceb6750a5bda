/*
 * Serves the page that shows one intervention. runTemplate reads request parameters, looks up two
 * users from the UserManager and the intervention from the InterventionManager, and then fills the
 * FreeMarker model before naming the template to render. The model gets flags, text fields,
 * formatted dates, a duration and optional lists. Many keys are put only under conditions
 * (planning day, request status, coordinates, address, reports), so the template must cope when
 * they are absent. displayListReport turns the intervention's reports into list entries. Any
 * Throwable inside runTemplate is logged and the template name is still returned, so the page
 * renders with whatever keys were set before the failure.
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

public class ServiceDemoDisplayIntervention extends TemplateService implements NavigationBarService
{
    /**
     * Shared by every request: each render puts the current value into the model and then
     * increments it, so the first page gets "0" and the next gets "1".
     */
    private static int uniqID = 0;
    private final static String templateName = "demotemplates/display_inter.htm";
    
    @Override
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException
    {
        try
        {
            templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID++)));
            String interID = req.getParameter("interID");
            String userID = req.getParameter("userID");
            String daySt = req.getParameter("day");
            User user1 = UserManager.getManager().getUser("default", "1");
            User user2 = UserManager.getManager().getUser("default", "2");
            // The login shown is user 1's only when the userID parameter equals user 1's id. In
            // every other case, including a missing userID, user 2's login is used.
            if (user1.getId().equals(userID))
            	templateData.put("userName", new SimpleScalar(user1.getLogin()));
            else
            	templateData.put("userName", new SimpleScalar(user2.getLogin()));
            // Planning keys are set only when a day parameter is present. A non-numeric day makes
            // parseInt throw after isPlanning, userID and day are already in the model; the outer
            // catch logs it and those keys remain.
            if(daySt != null)
            {
            	templateData.put("isPlanning", new SimpleScalar("1"));
            	// When an intervention is also found, this userID entry is overwritten further
            	// down by the value of getCodeTech.
            	templateData.put("userID", new SimpleScalar(userID));
	            templateData.put("day", new SimpleScalar(daySt));
	            templateData.put("dayName", new SimpleScalar(ServiceServerDemoPlanning.getNameDayForDay(Integer.parseInt(daySt))));
	        }
            // A missing or empty interID, or an ID the manager does not find, leaves out every
            // intervention key below.
            if (interID != null && interID.length() > 0)
            {
                Intervention inter = InterventionManager.getManager().getIntervention(interID);
                if (inter != null)
                {
	                templateData.put("ObjectClassType", new SimpleScalar("DefaultIntervention"));
	                String errorMess = req.getParameter("error");
	                if (errorMess != null && errorMess.length() > 0)
	                    templateData.put("error", new SimpleScalar(errorMess));
	
	                // The priority label starts as FAIBLE and is replaced only for the two
	                // constants checked, so any other priority value keeps FAIBLE.
	                String prio = "FAIBLE";
	                if (inter.getPriorite() == Intervention.PRIORITE_NORMAL)
	                    prio = "NORMAL";
	                if (inter.getPriorite() == Intervention.PRIORITE_HAUTE)
	                    prio = "URGENT";
	                templateData.put("priorite", new SimpleScalar(prio));
	                // An intervention in the STATUT_DEMANDE state gets isDemande "1" and a list of
	                // both users as choices, each with login, id and select false. Any other state
	                // gets isDemande "0" and no choice list.
	                if (inter.getStatut() == Intervention.STATUT_DEMANDE)
                	{
                    	templateData.put("isDemande", new SimpleScalar("1"));
                        Array array = new Array();
                        array.add(user1);
	                    array.add(user2);
	                    SimpleList list = new SimpleList();
	
	                    if (array != null)
	                    {
	                        for (int i = 0; i < array.size(); i++)
	                        {
	                            User user = (User) array.get(i);
	                            SimpleHash listElement = new SimpleHash();
	                            listElement.put("value", user.getLogin());
	                            listElement.put("select", false);
	                            listElement.put("userID", user.getId());
	                            list.add(listElement);
	                        }
	                    }
                    	templateData.put("respListStatut", list);
                	}
	                else
	                	templateData.put("isDemande", new SimpleScalar("0"));
	                
	                String coordx = req.getParameter("coordx");
	                String coordy = req.getParameter("coordy");
	                // Coordinates are passed through only when both are non-empty. If either is
	                // missing, neither key is set.
	                if(coordx != null && coordx.length() > 0 && coordy != null && coordy.length() >0)
	                {
	                	templateData.put("coordx", new SimpleScalar(coordx));
		            	templateData.put("coordy", new SimpleScalar(coordy));
	                }
	                templateData.put("interID", new SimpleScalar(inter.getIDInter()));
	                templateData.put("nomClient", new SimpleScalar(inter.getNomClient()));
	                templateData.put("demande", new SimpleScalar(inter.getDemande()));
	                templateData.put("consigne", new SimpleScalar(inter.getConsigne()));
	                templateData.put("equipement", new SimpleScalar(inter.getEquipement()));
	                templateData.put("resume", new SimpleScalar(inter.getResume()));
	                templateData.put("userID", new SimpleScalar(inter.getCodeTech()));
	                
	                // The Date constructor treats getDateDebut and getDateFin as epoch
	                // milliseconds. They are printed as day/month/four-digit year and 24-hour
	                // time, in the JVM's default time zone.
	                long datelong = inter.getDateDebut();
	                Date date = new Date(datelong);
	                SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
	          		String dateForm = dateFomrat.format(date);
	                templateData.put("dateInterDeb", new SimpleScalar(dateForm));
	                datelong = inter.getDateFin();
	                date = new Date(datelong);
	          		dateForm = dateFomrat.format(date);
		            templateData.put("dateInterFin", new SimpleScalar(dateForm));
		            
		            long dateDemande = inter.getDateDebut();
	                date = new Date(dateDemande);
	                dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
	          		dateForm = dateFomrat.format(date);
	                templateData.put("dateDem", new SimpleScalar(dateForm));
	                // getDuree is split into whole hours and remaining minutes, and each part is
	                // zero-padded below 10. For example, 125 gives hour 2 and min 5, shown as
	                // "02:05"; 610 gives hour 10 and min 10, shown as "10:10". Hours of 100 or
	                // more print all their digits.
	                int duree = inter.getDuree();
	                int hour = duree/60;
	                int min = duree - hour*60;
	                if (min <10 && hour < 10)
	                	templateData.put("duree", new SimpleScalar("0"+hour+":0"+min));
	                else if(min<10)
	                	templateData.put("duree", new SimpleScalar(hour+":0"+min));
	                else if (hour<10)
	                	templateData.put("duree", new SimpleScalar("0"+hour+":"+min));
	                else
	                	templateData.put("duree", new SimpleScalar(hour+":"+min));
	                // isAdress and adresse appear only for a non-null, non-empty address.
	                String adress = inter.getAdress();
	                if(adress != null && adress.length() > 0)
	                {
	                	templateData.put("isAdress", new SimpleScalar("1"));
	                	templateData.put("adresse", new SimpleScalar(adress));
	                }
	                // Reports are listed only when there is at least one; otherwise neither
	                // isReport nor respList is set.
	                Array arrayReports = inter.getArrayReport();
	                if(arrayReports != null && arrayReports.size() > 0)
	                {
	                	templateData.put("isReport", new SimpleScalar("1"));
		                SimpleList list = new SimpleList();
	                	list = displayListReport(arrayReports, list);
	                	templateData.put("respList", list);
	                }

                }
            }
        }
        catch (Throwable ex)
        {
            // Catching Throwable keeps the page rendering; only the exception's string form is
            // logged.
            LogManager.traceError(0, "Error during execution of service ServiceDemoDisplayIntervention run(): " + ex);
        }
        return templateName;
    }
  
    @Override
    public String getServiceUri()
    {
        // Request path this service answers: the framework's service base URI followed by
        // /inter/display.
        return ServiceManager.getManager().getServiceBaseURI() + "/inter/display";
    }

    public String getNavigationBarLabel(HttpServletRequest req)
    {
        return "inter";
    }
    
    @Override
    public boolean displayFormExitMessage()
    {
        return false;
    }

    @Override
    public boolean displayRecursive()
    {
        return false;
    }
    
    /**
     * Appends one hash per report to the given list and returns that same list. Each hash holds
     * the report's id and its date in the shorter day/month/two-digit-year form. An empty array
     * returns the list unchanged.
     */
    private SimpleList displayListReport(Array array, SimpleList list)
    {
        Report report = null;
        for (int i = 0; i < array.size(); i++) 
        {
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
