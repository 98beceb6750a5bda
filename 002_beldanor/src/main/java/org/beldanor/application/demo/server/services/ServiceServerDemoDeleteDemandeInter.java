/*
 * Deletes one intervention request: run passes the interID parameter to the InterventionManager
 * and then redirects to the request list page.
 */
package org.beldanor.application.demo.server.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class ServiceServerDemoDeleteDemandeInter extends Service
{  
    public String getServiceUri()
    {
        return ServiceManager.getManager().getServiceBaseURI() + "/demande/delete";
    }

    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
    	String interID = req.getParameter("interID");
    	try
    	{
    		// Only a null ID skips the delete; an empty string is still passed on. A failure is
    		// logged and does not stop the redirect.
    		if (interID != null)
    			InterventionManager.getManager().delete(interID);
    	}
        catch (Exception e)
        {
        	LogManager.traceError(0, e);
        }
        
        // The redirect runs in every case, whether or not anything was deleted.
        ServiceManager.getManager().redirectToServiceURI(ServiceManager.getManager().getServiceBaseURI() + "/demandeInter/liste", req, res);    
    }
}
