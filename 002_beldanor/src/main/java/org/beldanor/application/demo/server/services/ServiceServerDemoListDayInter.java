package org.beldanor.application.demo.server.services;

import freemarker.template.FastScalar;
import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
 * Demo Service displaying the list of planned interventions of a technician for a given day.
 *
 */
public class ServiceServerDemoListDayInter extends TemplateService implements NavigationBarService {
	/**
	 * Class-wide counter. Each rendering gets the next value, so two renderings never get the same
	 * number from one instance of the class.
	 */
	private static final AtomicInteger uniqID = new AtomicInteger(0);

	private final static String templateName = "demotemplates/list_inter_day.htm";

	public String runTemplate(
			HttpServletRequest req,
			HttpServletResponse res,
			TemplateModelRoot templateData) throws ServletException, IOException{

		try{
			// The value shown is taken before the increment: the first call shows 0, the next one
			// 1.
			templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));

			//recup du param
			String userID = req.getParameter("userID");
			String daySt = req.getParameter("day");

			// d'abord on regarde si il y a une erreur à afficher
			String errorMess = req.getParameter("error");
			if ((errorMess != null) && (errorMess.length() > 0)) {
				// The error text comes straight from the request and is written into the page, so
				// it is HTML-escaped first.
				templateData.put("error", new SimpleScalar(escapeHtml(errorMess)));
			}

			//recherche d'abord dans les users celui qui corrsponf à ce userID
			User user1 = UserManager.getManager().getUser("default", "1") ;
			User user2 = UserManager.getManager().getUser("default", "2") ;
			// Any userID other than user 1's id, including a missing one, shows user 2's login.
			if( user1.getId().equals(userID))
				templateData.put("userName", new SimpleScalar(user1.getLogin()));
			else	//logiquement ce doit etre le 2eme user !
				templateData.put("userName", new SimpleScalar(user2.getLogin()));

			// recup de la liste des demandes ouvertes
			// get the interventions from the database
			Array array = InterventionManager.getManager().getInterventionsForStatutAndUser(Intervention.STATUT_INTERVENTION, userID) ;

			// right sort of interventions by date
			Sort.shellsort(array, new TriOrderableInterventionDate());
			
			// -1 means that no day was given. In that case only uniqID, error and userName are
			// filled. A non-numeric day makes parseInt throw, and the catch below handles that.
			int day = -1;
			if(daySt != null)
				day = Integer.parseInt(daySt);
			else //si pas de day ou de userID => probleme !
				day = -1;
			if(day != -1){
				//on met le jour de la semaine pour le jour donné
				String dayName = ServiceServerDemoPlanning.getNameDayForDay(day);
				if(dayName != null){
					// For example, day 9 gives "mardi 9 Juin". A day outside 8..13 has no name, so
					// "Day" is left unset, but the lists are still built.
					dayName = dayName+" "+day+" Juin";
					templateData.put("Day", new SimpleScalar(dayName));
				}
				// listes[0] holds the morning and listes[1] the afternoon. Each entry carries an
				// "heure" slot: 8 or 10 in the morning, 14 or 16 in the afternoon.
				Array[] listes = displayListPerDay(array, day);
				//-----------------MATIN-----------
				if(listes[0].size() == 0){ //ajout de 2 elts vides
					SimpleHash listElement = new SimpleHash();
					listElement.put("empty", "1");
					listElement.put("heure", "8");
					listes[0].add(listElement);
					listElement = new SimpleHash();
					listElement.put("empty", "1");
					listElement.put("heure", "10");
					listes[0].add(listElement);
				}
				// With one real entry, the padding takes whichever morning slot that entry does
				// not use.
				if(listes[0].size() == 1){ //ajout de 1 elt vide
					SimpleHash listElement = new SimpleHash();
					listElement.put("empty", "1");
					SimpleHash first = (SimpleHash)listes[0].get(0);
					TemplateModel m = first.get("heure");
					if(m.equals(new FastScalar("8")))
						listElement.put("heure", "10");
					else
						listElement.put("heure", "8");
					listes[0].add(listElement);
				}
				//-----AFTERNOON------------
				if(listes[1].size() == 0){ //ajout de 2 elts vides
					SimpleHash listElement = new SimpleHash();
					listElement.put("empty", "1");
					listElement.put("heure", "14");
					listes[1].add(listElement);
					listElement = new SimpleHash();
					listElement.put("empty", "1");
					listElement.put("heure", "16");
					listes[1].add(listElement);
				}
				// Same padding rule for the afternoon, using slots 14 and 16.
				if(listes[1].size() == 1){ //ajout de 1 elt vide
					SimpleHash listElement = new SimpleHash();
					listElement.put("empty", "1");
					SimpleHash first = (SimpleHash)listes[1].get(0);
					TemplateModel m = first.get("heure");
					if(m.equals(new FastScalar("14")))
						listElement.put("heure", "16");
					else
						listElement.put("heure", "14");
					listes[1].add(listElement);
				}
				
				// Only the first two entries of each half-day are copied. Any further intervention
				// in the same half-day does not reach the template.
				SimpleList SListes[] = new SimpleList[2];
				SListes[0] = new SimpleList();//matin
				SListes[0].add((SimpleHash) listes[0].get(0));
				SListes[0].add((SimpleHash) listes[0].get(1));
				SListes[1] = new SimpleList();//aprem
				SListes[1].add((SimpleHash) listes[1].get(0));
				SListes[1].add((SimpleHash) listes[1].get(1));
				//ajout de la liste des interventions planifié du tech sur ce jour là
				templateData.put("respListMatin", SListes[0]);
				templateData.put("respListAprem", SListes[1]);
				//----------------------------------------------------------------------


				// get the demandes from the database
				Array demandes = InterventionManager.getManager().getInterventionsForStatut(Intervention.STATUT_DEMANDE) ;

				//construction de la liste des demandes à affecter
				SimpleList list = new SimpleList();
				// With no requests, isDemande is set to "0" and respListDemandes is still put, as
				// an empty list.
				if(demandes != null && demandes.size() > 0){
					for(int i = 0; i < demandes.size(); i++) {
						Intervention inter = (Intervention)demandes.get(i);
						SimpleHash listElement = new SimpleHash();
						// The resume is shown when the client name is null or empty.
						if(inter.getNomClient() == null || inter.getNomClient().length() == 0)
							listElement.put("value", inter.getResume());
						else
							listElement.put("value", inter.getNomClient());
						// No request is preselected.
						listElement.put("select", false);
						listElement.put("interID", inter.getIDInter());
						list.add(listElement);
					}
				}
				else{
					//on desactive le select
					//see template with this variable
					templateData.put("isDemande", new SimpleScalar("0"));
				}
				//ajout de la liste des demandes à aciffecter à qqn !
				templateData.put("respListDemandes", list);
				// userID and day are written back into the page, so they are escaped like the
				// error text.
				templateData.put("userID", new SimpleScalar(escapeHtml(userID)));
				templateData.put("dayOnly", new SimpleScalar(escapeHtml(daySt)));
			}
		}
		catch(Throwable ex){
			// Any failure is only logged. The template is still returned with whatever entries
			// were put before the failure.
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
		return ServiceManager.getManager().getServiceBaseURI() + "/listinterday";
	}

	/**
	 * Returns the navigation bar label to refer to this service
	 *  
	 * @param req
	 * 
	 * @return navigation bar label to refer to this service
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "Journee";
	}

	public boolean displayFormExitMessage() {
		return false;
	}

	public boolean displayRecursive() {
		return false;
	}
	
	/**
	 * Interventions are matched on day of month only, in the default time zone; month and year are
	 * ignored. Up to 12:59 counts as morning. Examples: 9:30 goes to slot "8", 12:30 to "10",
	 * 15:00 to "14", 17:00 to "16".
	 */
	private Array[] displayListPerDay(Array array, int day){
		Intervention inter = null;
		Array[] listes = new Array[2];
		listes[0] = new Array(); //pour le matin
		listes[1] = new Array(); //pour l'aprem
		for(int i = 0; i < array.size(); i++) {
			inter = (Intervention)array.get(i);
			Calendar cal = Calendar.getInstance();
			Date dateCheck = new Date(inter.getDateDebut());
			cal.setTime(dateCheck);
			int dayInter = cal.get(Calendar.DATE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			//ajout seulement si le jour est le bon !
			if(day == dayInter){
				if(hour <= 12){ //jusqu'à 12h = matin 
					SimpleHash listElement = addInList(inter);
					if(hour < 10)
						listElement.put("heure", "8");
					else
						listElement.put("heure", "10");
					listes[0].add(listElement);
				}
				else{
					SimpleHash listElement = addInList(inter);
					if(hour < 16)
						listElement.put("heure", "14");
					else
						listElement.put("heure", "16");
					listes[1].add(listElement);
				}
			}
		}
		return listes;
	}
	
	/**
	 * Builds one template row. Both dates use two-digit day and month, a four-digit year and
	 * 24-hour time.
	 */
	private SimpleHash addInList(Intervention inter){
		SimpleHash listElement = new SimpleHash();
		listElement.put("interID", inter.getIDInter());
		listElement.put("nom", inter.getNomClient());
		listElement.put("resume", inter.getResume());
		long datelong = inter.getDateDebut();
		Date date = new Date(datelong);
		// A new formatter is made on each call because SimpleDateFormat is not safe to share
		// between threads.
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
	 * Returns null for null. Only the five characters below are replaced, for example "a<b"
	 * becomes "a&lt;b". '&' is escaped too, so text that already holds an entity is escaped again.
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
