/*
 * Handles a request that sets an intervention's status and technician code, can move it to a
 * two-hour slot on a given day, saves it through InterventionManager and then redirects to a list
 * view chosen by the new status. The values come from the request parameters userID, interID,
 * statut, heure and day. Any failure while loading, changing or storing the intervention is only
 * logged, and the redirect step still runs afterwards.
 */
package org.beldanor.application.demo.server.services;

import java.io.IOException;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

/**
 * Service permettant le changement du statut d'une intervention 
 */
public class ServiceServerDemoTerminateInter extends Service {

	public ServiceServerDemoTerminateInter() {
		super();
	}

	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI()
				+ "/inter/terminate";
	}

	public void run(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String userID = request.getParameter("userID");
		String interID = request.getParameter("interID");
		String statut = request.getParameter("statut");
		String heure = request.getParameter("heure");
		String daySt = request.getParameter("day");
		// Stays null unless a day and hour are supplied, so otherwise the /listinterday redirect
		// carries the text null as dayName.
		String dayName = null;
		try{
			Intervention inter = 
				InterventionManager.getManager().getIntervention(interID);
			// A missing or non-numeric statut throws NumberFormatException here; the catch below
			// takes it, so nothing is stored.
			inter.setStatut(Integer.parseInt(statut));
			inter.setCodeTech(userID);

			// Changement de la durée et de la date si la requete fournit une heure et un jour
			if ( heure != null && daySt != null && heure.length() > 0 && daySt.length()>0)
			{
				
				// The same number serves both as the calendar day of month and as the key for the
				// planning day name.
				int day = Integer.parseInt(daySt);
				dayName = ServiceServerDemoPlanning.getNameDayForDay(day);
				
				// Each slot block sets year, month, day, hour and minute on this one Calendar,
				// reads the start time, then resets the fields to the end hour. Seconds and
				// milliseconds are never set and keep those of the current time. Calendar is
				// lenient by default, so a day past the month's end rolls into the next month.
				Calendar cal = Calendar.getInstance();
				// heure picks one of four slots, each with a duration of 120: 8 gives 8:00 to
				// 10:00, 10 gives 10:00 to 12:00, 14 gives 14:00 to 16:00 and 16 gives 16:00 to
				// 18:00. Any other value leaves dates and duration unchanged.
				if ("8".equals(heure)) 
		      	{
					cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 8);
					cal.set(Calendar.MINUTE, 0);
					inter.setDateDebut(cal.getTime().getTime());
					
					cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 10);
					cal.set(Calendar.MINUTE, 0);
		        
					inter.setDateFin(cal.getTime().getTime());
					inter.setDuree(120);
		      	}
		      	if ("10".equals(heure)) 
		      	{
		      		cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 10);
					cal.set(Calendar.MINUTE, 0);
		        
		        	inter.setDateDebut(cal.getTime().getTime());

		        	cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 12);
					cal.set(Calendar.MINUTE, 0);
					
		        	inter.setDateFin(cal.getTime().getTime());
		        	inter.setDuree(120);
		      	}
		      	if ("14".equals(heure)) 
		      	{
		      		cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 14);
					cal.set(Calendar.MINUTE, 0);
		        
		        	inter.setDateDebut(cal.getTime().getTime());

		        	cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 16);
					cal.set(Calendar.MINUTE, 0);
		        	inter.setDateFin(cal.getTime().getTime());
		        	inter.setDuree(120);
		        	
		      	}
		      	if ("16".equals(heure)) 
		      	{
		      		cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 16);
					cal.set(Calendar.MINUTE, 0);
		        
		        	inter.setDateDebut(cal.getTime().getTime());
		        	
		        	cal.set(Calendar.YEAR, 2009);
					cal.set(Calendar.MONTH, 5);
					cal.set(Calendar.DAY_OF_MONTH, day);
					cal.set(Calendar.HOUR_OF_DAY, 18);
					cal.set(Calendar.MINUTE, 0);
		        	inter.setDateFin(cal.getTime().getTime());
		        	inter.setDuree(120);
		      	}
			}
			
			// Enregistrement de l'intervention
			InterventionManager.getManager().store(inter);
		}catch(Exception e)
	      {
	    	  // Errors are only logged, and control falls through to the redirect as if the update
	    	  // had succeeded.
	    	  LogManager.traceError(0, e);
	      }
	    
	      // statut is parsed again outside the try, so a missing or non-numeric value propagates
	      // to the caller. A status other than the two tested here produces no redirect at all.
	      if (Integer.parseInt(statut) == Intervention.STATUT_INTERVENTION_FAITE)
	      {
	    	  ServiceManager.getManager().redirectToServiceURI(ServiceManager.getManager().getServiceBaseURI()
						+ "/listinter", request, response);
	      }
	      else if (Integer.parseInt(statut) == Intervention.STATUT_INTERVENTION)
	      {

	    	  // Returns to the day list for the same technician, passing the raw day text from the
	    	  // request.
	    	  ServiceManager.getManager().redirectToServiceURI(ServiceManager.getManager().getServiceBaseURI()
					+ "/listinterday?userID="+userID+"&day="+daySt+"&dayName="+dayName, request, response);
	      }
	}
	
	/**
	 * Le service n'effectue pas l'affichage d'un formulaire
	 * On ne saisie pas la goutiere formulaire.
	 */
	public boolean displayFormExitMessage() {
		return false;
	}
	
	/**
	* On indique que l'on appelle pas recursivement la sous forme courante
	*/
	public boolean displayRecursive() { return false; }
	

}
