/*
 * Reloads the current distant project into GvSIG and then starts a distant synchronization,
 * redirecting to the index service with an error text in the query. If the manager has no current
 * project, the projects XML file under the install path is parsed, and the manager is asked again.
 * With a project, the unload service is given it and run, then after a half-second pause the load
 * service is given it and run. The synchro service runs only when the load response is not an
 * error.
 */
package org.beldanor.application.demo.terminal.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.parser.DistantProjectObjectExtractor;
import org.beldanor.tellus.service.distant.BeldaNorLoadProjectDistantService;
import org.beldanor.tellus.service.distant.BeldaNorSynchroDistantService;
import org.beldanor.tellus.service.distant.BeldaNorUnLoadProjectDistantService;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class ServiceDemoOpenCurrentSIGProjet extends Service {
  
  /**
   * Renvoie l'uri du service
   * @return l'uri du service
   */
  public String getServiceUri() {
    return ServiceManager.getManager().getServiceBaseURI()+"/currentsigprj";
  }
  
  /**
   * Traitement de cet URI.
   * @param req la requetes
   * @param res la reponse
   */
  public void run(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
    
	  // Stays empty on success, so the redirect then carries an empty error parameter.
	  String errorExcp = "";
	  
	  try {
//		  recuperation du projet courant
		  DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
		  
		  //si pas present on le charge depuis le fichier des projets
		  if(project==null)
		  {
			  
			   // For an install path P this gives P/TELLUS_OWPROJECT/OWSIGProjects.xml; the same
			   // property is passed again as the parser's second argument.
			   String path = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath")+File.separator+"TELLUS_OWPROJECT"+
          		File.separator+"OWSIGProjects.xml";
			   
			   File file=new File(path);
			   // A missing file throws here, and its message becomes the redirect error through
			   // the catch below.
			   InputStream in=new FileInputStream(file);
			   
			   DistantProjectObjectExtractor.getObject(in,  PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath"));
		  }
		  
		  //on recharge le projet en cours
		  project = DistantProjectManager.getManager().getCurrentDistantProject();
		  
		  // Still null after parsing the file means no project was found, which leads to the
		  // message asking for a synchro.
		  if(project!=null)
		  {
			  // Distant services are run by URI, so the project must be set on the registered
			  // instance before its run call.
			  BeldaNorUnLoadProjectDistantService serviceunload=(BeldaNorUnLoadProjectDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorUnLoadProjectDistantService.DISTANT_URI);
			  serviceunload.setUnloadDistantProject(project);
			  
			  //run the unload service
			  DistantServiceManager.getManager().runDistantService(BeldaNorUnLoadProjectDistantService.DISTANT_URI);
			  // Waits 500 ms after the unload run before the load service is configured.
			  Thread.sleep(500);
			  
			  //chargement du projet
			  
			 	 BeldaNorLoadProjectDistantService service=(BeldaNorLoadProjectDistantService)DistantServiceManager.getManager().getDistantServiceByURI(
					  BeldaNorLoadProjectDistantService.DISTANT_URI);
			 	 
			 	// Only a response that exists and reports an error stops the flow; a null response
			 	// goes on to the synchro.
			 	service.setCurrentDistantProject(project);
			  
//			 envoi le service openmislaod project
			  
			  DistantSendMessageResponse resp=DistantServiceManager.getManager().runDistantService(service.getDistantServiceUri());
			  
			  /*erreur si GvSIG ne repond pas*/
			  if (resp != null && resp.isError())
			  {
				  errorExcp = "GvSIG is must be started first!";
			  }
			  else
			  {
				  
				//lancer la synchro distante
				  DistantServiceManager.getManager().runDistantService(
						BeldaNorSynchroDistantService.DISTANT_URI);
						  
			  }
		  }
		  else
		  {
			  errorExcp = "None project is present on Phone. Do a synchro";
		  }
		  
	  } catch (Exception e) {
		  LogManager.traceError(0,e);
		  // Concatenating a null message into the redirect URI yields the text "null".
		  errorExcp = e.getMessage();
		}
    // Runs after every path, success or failure.
    ServiceManager.getManager().redirectToServiceURI(ServiceManager.getManager().getServiceBaseURI()+"/index?error=" +
    		errorExcp, req, res);	
	}
}
