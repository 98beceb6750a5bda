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
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.collection.Sort;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Demo Service displaying the list of interventions which are closed.
 *
 */
public class ServiceServerDemoListHistoInter extends TemplateService implements NavigationBarService {
	/**
	 * Class-wide counter. Each rendering gets the next value.
	 */
	private static final AtomicInteger uniqID = new AtomicInteger(0);

	private final static String templateName = "demotemplates/list_inter_histo.htm";

	public String runTemplate(
			HttpServletRequest req,
			HttpServletResponse res,
			TemplateModelRoot templateData) throws ServletException, IOException{

		try{
			templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));

			//recup du param
			req.getParameter("userID");

			// d'abord on regarde si il y a une erreur à afficher
			String errorMess = req.getParameter("error");
			if ((errorMess != null) && (errorMess.length() > 0)) {
				// The error parameter is echoed into the page, so it is HTML-escaped.
				templateData.put("error", new SimpleScalar(escapeHtml(errorMess)));
			}

			// get the interventions from the database
			Array array = InterventionManager.getManager().getInterventionsForStatut(Intervention.STATUT_INTERVENTION_FAITE) ;

			SimpleList list = new SimpleList();

			// A null or empty result leaves respList unset and puts isHisto instead. The isHisto
			// message already contains an HTML entity, so it is meant to be output as is.
			if (array != null && array.size() > 0) {
				// right sort of interventions by date
				Sort.shellsort(array, new TriOrderableInterventionDate());
				
				// displayList appends to the list it is given and returns that same list.
				list = displayList(array, list);
				// and add the list to the template
				templateData.put("respList", list);
			}
			else{	//liste vide
				//see template with this variable
				templateData.put("isHisto", new SimpleScalar("Aucune intervention trouv&eacute;e"));
			}
		}
		catch(Throwable ex){
			// Only the exception's string is logged here, not the exception object as in the other
			// services.
			LogManager.traceError(0, "Error during execution of service ServiceServerDemoListHistoInter run(): " + ex);
		}
		return templateName;
	}

	/**
	 * Returns Uri of the current service
	 *  
	 * @return Service Uri
	 */
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI() + "/listintercloture";
	}

	/**
	 * Returns the navigation bar label to refer to this service
	 *  
	 * @param req
	 * 
	 * @return navigation bar label to refer to this service
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "historique";
	}

	public boolean displayFormExitMessage() {
		return false;
	}

	public boolean displayRecursive() {
		return false;
	}
	
	/**
	 * One row per intervention, in the sorted order, with the same fields and date format as the
	 * other list services.
	 */
	private SimpleList displayList(Array array, SimpleList list){
		Intervention inter = null;
		for(int i = 0; i < array.size(); i++) {
			SimpleHash listElement = new SimpleHash();
			inter = (Intervention)array.get(i);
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

			// and add this element to the list
			list.add(listElement);
		}
		return list;
	}

	/**
	 * Returns null for null and replaces only the five characters below. '&' is escaped too, so
	 * existing entities get escaped again.
	 */
	private static String escapeHtml(String text) {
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
