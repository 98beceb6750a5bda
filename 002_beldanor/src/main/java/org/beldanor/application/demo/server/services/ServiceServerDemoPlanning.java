package org.beldanor.application.demo.server.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

/**
 * Demo Service displaying the planning of the technicians for 1 week.
 * 
 */
public class ServiceServerDemoPlanning extends TemplateService implements NavigationBarService {
	/**
	 * Class-wide counter. Each rendering gets the next value.
	 */
	private static final AtomicInteger uniqID = new AtomicInteger(0);

	private final static String templateName = "demotemplates/planning_tech.htm";
	
	/**
	 * displayListTech reads this list, so runTemplate must fill it before building the technician
	 * rows.
	 */
	private Array jours = null;

	/**
	 * Maps days of the month 8..13 to French weekday names and returns null for any other value.
	 * The day view uses it for its heading.
	 */
	public static String getNameDayForDay(int day){
		if(day == 8)
			return "lundi";
		if(day == 9)
			return "mardi";
		if(day == 10)
			return "mercredi";
		if(day == 11)
			return "jeudi";
		if(day == 12)
			return "vendredi";
		if(day == 13)
			return "samedi";
		else
			return null;
	}
	
	public String runTemplate(
			HttpServletRequest req,
			HttpServletResponse res,
			TemplateModelRoot templateData) throws ServletException, IOException{

		try{
			templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));
	
			// These days must stay within the range getNameDayForDay knows. Otherwise the day view
			// gets no heading.
			jours = new Array();
			jours.add("8");
			jours.add("9");
			jours.add("10");
			jours.add("11");
			jours.add("12");
			jours.add("13");
			
			SimpleList list = new SimpleList();
			list = displayListDate(jours, list);
			templateData.put("respListDay", list);
			
			User user1 = UserManager.getManager().getUser("default", "1") ;
			User user2 = UserManager.getManager().getUser("default", "2") ;
			
			Array array = new Array();
			// Each entry is {sector, name, userID}. A userID of "-1" marks a row with no real
			// user, and all its half-days start as full.
			array.add(new String[]{"A", user1.getLogin(), user1.getId()} );
			array.add(new String[]{"A", user2.getLogin(), user2.getId()} );
			array.add(new String[]{"B", "tutu", "-1"} );
			array.add(new String[]{"B", "titi", "-1"} );
			
			list = new SimpleList();
			list = displayListTech(array, list);
			templateData.put("respListTech", list);
			
		}
		catch(Exception e){
			// Only Exception is caught here, while the other services catch Throwable.
			LogManager.traceError(0, e);
		}
		return templateName;
	}
	
	
	/**
	 * Returns Uri of the current service
	 *  
	 * @return Service Uri
	 */
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI() + "/planning";
	}

	/**
	 * Returns the navigation bar label to refer to this service
	 *  
	 * @param req
	 * 
	 * @return navigation bar label to refer to this service
	 */
	public String getNavigationBarLabel(HttpServletRequest req) {
		return "planning";
	}

	public boolean displayFormExitMessage() {
		return false;
	}

	public boolean displayRecursive() {
		return false;
	}
	
	private SimpleList displayListTech(Array array, SimpleList list){
		String[] params = null;
		for(int i = 0; i < array.size(); i++) {
			SimpleHash listElement = new SimpleHash();
			params = (String[])array.get(i);
			listElement.put("secteur", params[0]);
			listElement.put("name", params[1]);
			listElement.put("userID", params[2]);
			
			// One cell per day: {morning, afternoon, day}. "0" means free, "1" one slot booked,
			// "2" full.
			Array arrayState = new Array();
			for(int h = 0; h < jours.size(); h++) {
				if(params[2].equals("-1"))//pas de vrai user => tout est occupe
					arrayState.add(h, new String[]{"2", "2", (String)jours.get(h)});
				else //on met tout en libre
					arrayState.add(h, new String[]{"0", "0", (String)jours.get(h)});
			}
			//recherche de tous les inter de ce tech pour voir lesquels sont planifiés
			Array inters;
			// A database failure for one technician is logged. That row keeps its initial states
			// and the other rows are still built.
			try{
				inters = InterventionManager.getManager().getInterventionsForStatutAndUser(Intervention.STATUT_INTERVENTION, params[2]);
				for(int j = 0; j < inters.size(); j++) {
					Intervention inter = (Intervention)inters.get(j);
					//on regarde pour chaque intervention à quel jour il est. Si il n'y en a 
					//pas pour une cellule => on met les 2 demis journees en libres
					Calendar cal = Calendar.getInstance();
					// A start date of 0 is skipped, so such an intervention occupies no cell.
					if(inter.getDateDebut() != 0){
						Date date = new Date(inter.getDateDebut());
						cal.setTime(date);
						int day = cal.get(Calendar.DATE); //jour du mois
						int hour = cal.get(Calendar.HOUR_OF_DAY);
						for(int h = 0; h < jours.size(); h++) {
							int weekDay = Integer.parseInt((String)jours.get(h));
							if(day == weekDay){
								String[] compt = (String[]) arrayState.get(h);
								// Same rule as the day view: up to 12:59 counts as morning.
								if(hour <= 12){
									// compt was read before any update, so only one of the two
									// tests below can apply to one intervention. For example, two
									// morning interventions go 0 to 1 to 2, and a third leaves the
									// cell at 2.
									if("0".equals(compt[0]))//the morning is empty ?
										arrayState.replace(h, new String[]{"1", compt[1], compt[2]});
									if("1".equals(compt[0]))//the morning is already reserved ?
										arrayState.replace(h, new String[]{"2", compt[1], compt[2]});
								}
								else{
									if("0".equals(compt[1]))//L'aprem est à 0
										arrayState.replace(h, new String[]{compt[0], "1", compt[2]});
									if("1".equals(compt[1]))//L'aprem est à 1
										arrayState.replace(h, new String[]{compt[0], "2", compt[2]});
								}
							}
						}
					}
				}
			}catch(DatabaseException e){
				LogManager.traceError(0, e);
			}
			//et maintenat on recupere le truc dans le tableau pour ajout dans la liste
			SimpleList listInter = new SimpleList();
			listInter = displayListInter(arrayState, listInter);
			listElement.put("respListInter", listInter);
			list.add(listElement);
		}
		return list;
	}
	
	/**
	 * Turns each {morning, afternoon, day} cell into a row with matin, aprem and day, in the order
	 * of jours.
	 */
	private SimpleList displayListInter(Array array, SimpleList list){
		String[] params = null;
		for(int i = 0; i < array.size(); i++) {
			SimpleHash listElement = new SimpleHash();
			params = (String[])array.get(i);
			listElement.put("matin", params[0]);
			listElement.put("aprem", params[1]);
			listElement.put("day", params[2]);
			list.add(listElement);
		}
		return list;
	}
	
	/**
	 * One header row per day string, in the order given.
	 */
	private SimpleList displayListDate(Array array, SimpleList list){
		String day = null;
		for(int i = 0; i < array.size(); i++) {
			SimpleHash listElement = new SimpleHash();
			day = (String)array.get(i);
			listElement.put("day", day);
			list.add(listElement);
		}
		return list;
	}
		
}
