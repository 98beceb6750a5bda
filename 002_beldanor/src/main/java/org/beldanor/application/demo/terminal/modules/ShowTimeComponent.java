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
 * Service that displays the time component
 * The checked time is stored in the session context
 *
 * Usage : /common/time/showcomponent?key=...&hourValue=...&minValue=...&redirect=....
 */

public class ShowTimeComponent extends Service implements EditService
{

  /*
 *  Constructor
 */
  public ShowTimeComponent()
  {

  }

  /*
   * Re-delivers the service base URI
   */
  public String getServiceUri()
  {
    return new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI()))
        .append("/common/time/showcomponent")
        .toString();
  }


  /**
   * Execute the service
   *
   * @param request object
   * @param response object
   * @throws javax.servlet.ServletException
   * @throws java.io.IOException
   */
  public void run(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
  {

    // Any of these may be null when the parameter is absent.
    String key         = req.getParameter("key");
    String hourValue   = req.getParameter("hourValue");
    String minValue    = req.getParameter("minValue");
    String redirectURL = req.getParameter("redirect");
    int hour;
    int min;

    // Launches the component to display it
    try {
        // Both values must parse. If either fails, both become -1 and nothing is highlighted.
        hour = Integer.parseInt(hourValue);
        min  = Integer.parseInt(minValue);

    }
    catch (NumberFormatException e) {
      hour = -1;
      min  = -1;
    }

    TimeComponent.getManager().showTime(hour,min);

    // Wait for the time checked : synchroneous mode
    int[] timeChecked=TimeComponent.getManager().checkTime(true);

    // A returned array always has two elements, and null means not synchronous or an error. The
    // int[] itself is stored, not a string as in the date service.
    if ((timeChecked != null) && (timeChecked.length == 2) && (key!=null))
    {
      Hashtable hash = new Hashtable();
      hash.put(key,timeChecked);

      SessionContext session = SessionContextManager.getManager().getSessionContext();
      // Each store replaces the whole map, so only the latest key remains.
      session.setAttribute("O3.calendar.time.checked", hash);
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
    // Returning true makes the framework call removeSessionData, which leaves the stored time in
    // place.
    return true;
  }

  /**
   * Clean user data in the session context that relies to the current object
   */
  public void removeSessionData(HttpServletRequest req)
  {

  }

}
