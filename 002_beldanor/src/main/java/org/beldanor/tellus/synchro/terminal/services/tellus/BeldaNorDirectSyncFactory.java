/*
 * Synchronisation hooks for the direct route using distant services. preProcessSynchronisation
 * unloads the current distant project through the unload service. postProcessSynchronisation
 * rereads the project description from disk, passes it to the load service and then runs the
 * synchro distant service. Every failure is logged and swallowed, so the caller of a
 * synchronisation never sees it.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.BeldaNorLoadProjectDistantService;
import org.beldanor.tellus.service.distant.BeldaNorSynchroDistantService;
import org.beldanor.tellus.service.distant.BeldaNorUnLoadProjectDistantService;
import org.openmobileis.common.util.log.LogManager;

public class BeldaNorDirectSyncFactory extends AbsSyncFactory implements TellusSynchronisationFactory{

	
	public void preProcessSynchronisation(){
	    try{
	        //TODO UnloadDistantProject me
			BeldaNorUnLoadProjectDistantService service = (BeldaNorUnLoadProjectDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorUnLoadProjectDistantService.DISTANT_URI);
	       // getDistantProject reads the description from disk if no project is current yet, so
	       // even the first synchronisation can unload a project stored earlier.
	       DistantProject project = getDistantProject();
		       	if(project!=null){
		       	    service.setUnloadDistantProject(project);
		       	    // Skipped when no project exists. When the description file is missing, the
		       	    // read throws, and the exception is logged.
		       	    DistantServiceManager.getManager().runDistantService(BeldaNorUnLoadProjectDistantService.DISTANT_URI);
		       	}
		 }
	   catch(Exception ex){
	       LogManager.traceError(0,ex);
	   }
	}
	
	public void postProcessSynchronisation(){
	    
		//TODO WEB !!!
	       try{
	           // Rereads the description from disk, unlike getDistantProject, which reuses a
	           // project already current.
	           loadDistantProject();
	           BeldaNorLoadProjectDistantService service = (BeldaNorLoadProjectDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorLoadProjectDistantService.DISTANT_URI);
			       DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
			       if(project!=null){
			           	service.setCurrentDistantProject(project);
			           	// The load service runs before the synchro distant service, and both run
			           	// only with a current project.
			           	DistantServiceManager.getManager().runDistantService(service.getDistantServiceUri());
			           	
			           	
			           //TODO appel éventuel à d'autres services 
			           //ici par exemple sauvegarde !!
			           DistantServiceManager.getManager().runDistantService(BeldaNorSynchroDistantService.DISTANT_URI);
			       }
	       }
	       catch(Exception ex){
	           LogManager.traceError(0,ex);
	       }
	}
}
