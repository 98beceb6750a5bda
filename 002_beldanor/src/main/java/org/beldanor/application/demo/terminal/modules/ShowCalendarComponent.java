package org.beldanor.application.demo.terminal.modules;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.services.EditService;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

/**
 *	Service that displays the calendar component
 * The checked date is stored in the session context
 *
 *	Usage : /common/calendar/showcomponent?key=...&value=...&redirect=...
 */

public class ShowCalendarComponent extends Service implements EditService
{

	/*
	*  Constructor
	*/
	public ShowCalendarComponent()
	{

	}

	/*
	 * Re-delivers the service base URI
	 */
	public String getServiceUri()
	{
		return new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI()))
        .append("/common/calendar/showcomponent")
        .toString();
	}


	/**
	 * Executes the service
	 *
	 * @param the request
	 * @param the response object
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	public void run(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{

  		// Any of these may be null when the parameter is absent.
  		String key         = req.getParameter("key");
  		String value       = req.getParameter("value");
  		String redirectURL = req.getParameter("redirect");
      long actualDateValue;

      // Launches the component to display it
      try {
        // value is epoch milliseconds. A missing or non-numeric value throws NumberFormatException
        // and becomes 0, which means no highlighted day.
        actualDateValue = Long.parseLong(value);
      }
      catch (NumberFormatException e) {
        actualDateValue = 0;
      }

      // All requests share the single frame from getManager.
      CalendarComponent.getManager().showCalendar(actualDateValue);

      // Wait for the date checked : synchroneous mode
      long dateChecked=CalendarComponent.getManager().checkCalendar(true);

      // -1 means an error, and 0 means no day was picked. A result is stored only when a key
      // was given, and each store replaces the whole map, so only the latest key remains.
      if ((dateChecked!=-1) && (dateChecked!=0) && (key!=null))
      {
        Hashtable hash = new Hashtable();
        hash.put(key,Long.toString(dateChecked));

        SessionContext session = SessionContextManager.getManager().getSessionContext();
        session.setAttribute("O3.calendar.date.checked", hash);
      }

      // We return where we were as the last item checked
      ServiceManager.getManager().redirectToServiceURI(redirectURL, req, res);
	}



	/**
	 * Indicates if this service has information to store in the user session
	 * If returns true, the removeSessionData method will be called, otherwise, not.
	 * @param request object
	 * @return true or false
	 */
	public boolean hasSessionData(HttpServletRequest req)
	{
		// Returning true makes the framework call removeSessionData, which leaves the stored date
		// in place.
		return true;
	}

	/**
	 * Cleans user data in the session context that relies to the current object
	 */
	public void removeSessionData(HttpServletRequest req)
	{

	}

}
