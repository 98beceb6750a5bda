/*
 * Launches the GvSIG Mobile executable through SystemAPI, then redirects to the index service,
 * passing any exception message as the error parameter.
 */
package org.beldanor.application.demo.terminal.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.embedded.util.SystemAPI;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class ServiceDemoOpenGvSIG extends Service {
  
  /**
   * Renvoie l'uri du service
   * @return l'uri du service
   */
  public String getServiceUri() {
    return ServiceManager.getManager().getServiceBaseURI()+"/open/gvsig";
  }
  
  /**
   * Traitement de cet URI.
   * @param req la requetes
   * @param res la reponse
   */
  public void run(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
    
	  String errorExcp = "";
	  
	  try {
		    // Runs the fixed path with an empty argument string; the redirect is sent only once
		    // this call returns or throws.
		    SystemAPI.getManager().execProgramAndWait("\\gvSIGMobile\\gvSIG Mobile.exe","");
	  } catch (Exception e) {
		  LogManager.traceError(0,"ERROR OPEN GVSIG : " + e.getMessage());
		  errorExcp = e.getMessage();
		}
    // Runs in both cases, with an empty error value when the launch succeeds.
    ServiceManager.getManager().redirectToServiceURI(ServiceManager.getManager().getServiceBaseURI()+"/index?error=" +
    		errorExcp, req, res);	
	}
}
