/*
 * Serves /google/editinter. If the service registered at /inter/edit is an EditService, it first
 * clears that service's session data, and then it redirects the browser to /inter/edit. The edit
 * form therefore opens without state left from an earlier edit.
 */
package org.beldanor.application.demo.server.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.services.EditService;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class EditGoogleMapRedirectService extends Service{

    public String getServiceUri() {
      return new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI()))
      .append("/google/editinter").toString();
    }

    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      
      // The lookup uses the bare path, while the redirect below puts the service base URI in front
      // of it.
      Service service = ServiceManager.getManager().getServiceByURI("/inter/edit");
      if(service instanceof EditService){
          ((EditService)service).removeSessionData(req);
      }
      ServiceManager.getManager().redirectToServiceURI(new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI()))
              .append("/inter/edit").toString(),req,res);
    }
}
