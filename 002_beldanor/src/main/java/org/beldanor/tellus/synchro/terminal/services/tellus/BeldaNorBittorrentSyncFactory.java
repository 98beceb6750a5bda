/*
 * Synchronisation hooks for the BitTorrent route using distant services. Before a synchronisation,
 * the current distant project is unloaded through the unload service. After it, the torrent
 * downloads are started. When they all finish, openBittorrentProject rereads the project
 * description, hands it to the load service and then runs the synchro distant service. Errors in
 * the two hooks are logged, while openBittorrentProject wraps its errors in SIGException for
 * removeClientBittorrent to log.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.exception.SIGException;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.BeldaNorLoadProjectDistantService;
import org.beldanor.tellus.service.distant.BeldaNorSynchroDistantService;
import org.beldanor.tellus.service.distant.BeldaNorUnLoadProjectDistantService;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;

public class BeldaNorBittorrentSyncFactory extends AbsBittorrentSyncFactory  implements TellusSynchronisationFactory{

		private Array arrayClientBitt=new Array();
	    private int count = 0;
    public void preProcessSynchronisation(){
	    try{
	        //TODO UnloadDistantProject me
			BeldaNorUnLoadProjectDistantService service = (BeldaNorUnLoadProjectDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorUnLoadProjectDistantService.DISTANT_URI);
	       DistantProject project = getDistantProject();
		       	if(project!=null){
		       	    service.setUnloadDistantProject(project);
		       	    DistantServiceManager.getManager().runDistantService(BeldaNorUnLoadProjectDistantService.DISTANT_URI);
		       	}
		 }
	   catch(Exception ex){
	       LogManager.traceError(0,ex);
	   }
	}
    public void postProcessSynchronisation(){
	    
		try{  
			// Only starts the downloads. The project is opened later, from removeClientBittorrent,
			// once the last download is counted off.
			startBittorrentSynchro();
		}
		catch(Exception ex){
			LogManager.traceError(0,ex);
		}
	}
	
    public void openBittorrentProject()throws SIGException{
	    
		//TODO WEB !!!
	       try{
	           // Rereads the description from disk whether or not a project is current, unlike
	           // getDistantProject.
	           loadDistantProject();
	           BeldaNorLoadProjectDistantService service = (BeldaNorLoadProjectDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorLoadProjectDistantService.DISTANT_URI);
			       DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
			       if(project!=null){
			           	service.setCurrentDistantProject(project);
			           	// The load service runs before the synchro distant service, and both run
			           	// only when a current project exists.
			           	DistantServiceManager.getManager().runDistantService(service.getDistantServiceUri());
			           	
			           	
			           //TODO appel éventuel à d'autres services 
			           //ici par exemple sauvegarde !!
			           DistantServiceManager.getManager().runDistantService(BeldaNorSynchroDistantService.DISTANT_URI);
			       }
	       }
	       catch(Exception ex){
	           throw new SIGException(ex);
	       }
	}
}
