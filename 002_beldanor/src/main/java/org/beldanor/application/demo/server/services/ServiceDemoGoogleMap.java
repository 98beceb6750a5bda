/*
 * Serves a map page. runTemplate fetches every intervention from the InterventionManager, and
 * displayList turns each one into a hash with its id, client name, status and coordinates under
 * respList. If fetching or conversion throws, the exception is logged, respList is not put, and
 * the template name is still returned.
 */
package org.beldanor.application.demo.server.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

public class ServiceDemoGoogleMap extends TemplateService implements NavigationBarService
{
    private static int uniqID = 0;
    private final static String templateName = "demotemplates/googlemap.htm";
    
    @Override
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException
    {
        try
        {
        	// The returned Array is used directly, so a null result would make array.size() throw
        	// inside displayList, which the catch below logs.
        	Array array = InterventionManager.getManager().getAllInterventions();
        	SimpleList list = new SimpleList();
            list = displayList(array, list);
            templateData.put("respList", list);
        }
        catch (Exception e)
        {
        	LogManager.traceError(0, e);
        }
        return templateName;
    }
    
    @Override
	public String getServiceUri()
    {
        // Answers at the service base URI plus /googlemap.
        return ServiceManager.getManager().getServiceBaseURI() + "/googlemap";
    }

	public String getNavigationBarLabel(HttpServletRequest req)
	{
		return "google";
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
     * Elements keep the order the manager returned. Coordinates go through Double.toString, so
     * 2.35 becomes "2.35" and a whole value such as 48 becomes "48.0". The type entry holds the
     * raw getStatut value.
     */
    private SimpleList displayList(Array array, SimpleList list)
    {
        Intervention inter = null;
        for (int i = 0; i < array.size(); i++) 
        {
            SimpleHash listElement = new SimpleHash();
            inter = (Intervention) array.get(i);
            listElement.put("interID", inter.getIDInter());
            listElement.put("nom", inter.getNomClient());
            listElement.put("type", inter.getStatut());
            listElement.put("coordx", Double.toString(inter.getCoordx()));
            listElement.put("coordy", Double.toString(inter.getCoordy()));
            list.add(listElement);
        } 
        return list;
    }
}
