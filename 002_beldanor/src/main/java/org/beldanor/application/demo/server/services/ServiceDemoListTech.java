/*
 * Serves a technician list page. runTemplate stamps the model with a per-request counter and
 * passes an escaped error message through when one is given. It then builds a four-entry Array of
 * users and hands it to displayList, which turns each user into a hash of id and login under
 * respList. Failures are logged and the template name is still returned.
 */
package org.beldanor.application.demo.server.services;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;

public class ServiceDemoListTech extends TemplateService implements NavigationBarService
{
    /**
     * AtomicInteger gives concurrent requests distinct values. getAndIncrement returns the value
     * before incrementing, so the first request gets "0".
     */
    private static final AtomicInteger uniqID = new AtomicInteger(0);
    private final static String templateName = "demotemplates/list_tech.htm";
    
    @Override
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException
    {
        try
        {
            templateData.put("uniqID", new SimpleScalar(Integer.toString(uniqID.getAndIncrement())));
            String errorMess = req.getParameter("error");
            // The message is HTML-escaped by a helper in ServiceServerDemoListIntervention before
            // it goes into the model. A missing or empty message adds no error key.
            if (errorMess != null && errorMess.length() > 0)
                templateData.put("error", new SimpleScalar(ServiceServerDemoListIntervention.escapeHtml(errorMess)));
            User user1 = UserManager.getManager().getUser("default", "1");
            User user2 = UserManager.getManager().getUser("default", "2");
            Array array = new Array();
            array.add(user1);
            array.add(user2);
            // Two User objects built here follow the two fetched from the UserManager, so the list
            // always has four entries in this order. The user1 variable is reused only as a
            // holder.
            user1 = new User("3", "tutu", "X");
            array.add(user1);
            user1 = new User("4", "titi", "X");
            array.add(user1);
            SimpleList list = new SimpleList();
            list = displayList(array, list);
            templateData.put("respList", list);
        }
        catch (Throwable ex)
        {
            LogManager.traceError(0, "Error during execution of service ServiceDemoListTech run(): " + ex);
        }
        return templateName;
    }

    
    @Override
    public String getServiceUri()
    {
        return ServiceManager.getManager().getServiceBaseURI() + "/listtech";
    }

    public String getNavigationBarLabel(HttpServletRequest req)
    {
        return "techniciens";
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
     * Appends one hash per user, with userID and login, to the given list and returns that same
     * list.
     */
    private SimpleList displayList(Array array, SimpleList list)
    {
        User user = null;
        for (int i = 0; i < array.size(); i++) 
        {
            SimpleHash listElement = new SimpleHash();
            user = (User) array.get(i);
            listElement.put("userID", user.getId());
            listElement.put("login", user.getLogin());
            list.add(listElement);
        } 
        return list;
    }
}
