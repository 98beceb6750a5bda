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
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.collection.Sort;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Demo Service displaying all the planned interventions of a technical on all the days.
 *
 */
public class ServiceServerDemoListIntervention extends TemplateService implements NavigationBarService {
	/**
	 * Class-wide counter. Each rendering gets the next value.
	 */
	private static final AtomicInteger uniqID = new AtomicInteger(0);

	private final static String templateName = "demotemplates/list_inter.htm";

	public String runTemplate(
			HttpServletRequest req,
			HttpServletResponse res,
			TemplateModelRoot templateData) throws ServletException, IOException{

		try{
			templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));

			//recup du param
			String userID = req.getParameter("userID");
			
			// first, display the error message
			String errorMess = req.getParameter("error");
			if ((errorMess != null) && (errorMess.length() > 0)) {
				// The error parameter is echoed into the page, so it is HTML-escaped.
				templateData.put("error", new SimpleScalar(escapeHtml(errorMess)));
			}

			// get the interventions on all the days from the database
			Array array = InterventionManager.getManager().getInterventionsForStatutAndUser(Intervention.STATUT_INTERVENTION, userID) ;

			// right sort of interventions by date
			Sort.shellsort(array, new TriOrderableInterventionDate());
			
			//on regarde le nom du user
			User user1 = UserManager.getManager().getUser("default", "1") ;
			User user2 = UserManager.getManager().getUser("default", "2") ;
			// Any userID other than user 1's id, including a missing one, shows user 2's login.
			if( user1.getId().equals(userID))
				templateData.put("userName", new SimpleScalar(user1.getLogin()));
			else	//logiquement ce doit etre le 2eme user !
				templateData.put("userName", new SimpleScalar(user2.getLogin()));

			// display the interventions
			SimpleList list = new SimpleList();
			// displayList appends to the list passed in and returns it. If a failure happens
			// before this point, respList is never put.
			list = displayList(array, list);
			// and add the list to the template
			templateData.put("respList", list);
		}
		catch(Throwable ex){
			LogManager.traceError(0, ex);
		}
		return templateName;
	}

	/**
	 * Returns Uri of the current service
	 *  
	 * @return Service Uri
	 */
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI() + "/listinter";
	}

	/**
	 * Returns the navigation bar label to refer to this service
	 *
	 * @param req
	 *
	 * @return navigation bar label to refer to this service
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "liste";
	}

	public boolean displayFormExitMessage() {
		return false;
	}

	public boolean displayRecursive() {
		return false;
	}
	
	/**
	 * Keeps the order left by the date sort.
	 */
	private SimpleList displayList(Array array, SimpleList list){
		Intervention inter = null;
		for(int i = 0; i < array.size(); i++) {
			inter = (Intervention)array.get(i);
			list.add(addInList(inter));
		}
		return list;
	}
	
	private SimpleHash addInList(Intervention inter){
		SimpleHash listElement = new SimpleHash();
		listElement.put("interID", inter.getIDInter());
		listElement.put("nom", inter.getNomClient());
		listElement.put("resume", inter.getResume());
		long datelong = inter.getDateDebut();
		Date date = new Date(datelong);
		// A local formatter, because SimpleDateFormat is not safe to share between threads.
		SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
		String dateForm = dateFomrat.format(date);
		listElement.put("dateDebut", dateForm);
		datelong = inter.getDateFin();
		date = new Date(datelong);
		dateForm = dateFomrat.format(date);
		listElement.put("dateFin", dateForm);

		
		return listElement;
	}

	/**
	 * Returns null for null and replaces only the five characters below. '&' is escaped too, so
	 * existing entities get escaped again.
	 */
	static String escapeHtml(String text) {
		if (text == null)
			return null;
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
}
