/*
 * Synchronisation hooks for the BitTorrent route through GvSIGTellusProjectManager. Before a
 * synchronisation, the current project is unloaded there by its unique name. After it, the torrent
 * downloads are started. When they all finish, openBittorrentProject loads every distant layer
 * file and then the project itself.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import java.util.Enumeration;

import org.beldanor.tellus.exception.SIGException;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusProjectManager;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.openmobileis.common.util.log.LogManager;

public class GvSIGBittorrentSyncFactory extends AbsBittorrentSyncFactory implements TellusSynchronisationFactory{
   
    
	public void preProcessSynchronisation(){
	    try{
	    		// Uses only the project already current in memory, without reading the description
	    		// from disk.
	    		DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
			    if(project!=null){
			    	GvSIGTellusProjectManager.getManager().unloadDistantProject(project.getUniqueProjectName());
			    }
	    }
	   catch(Exception ex){
	       LogManager.traceError(0,ex);
	   }
	}
	public void postProcessSynchronisation(){
	    
		try{  
			startBittorrentSynchro();
		}
		catch(Exception ex){
			LogManager.traceError(0,ex);
		}
	}

public void openBittorrentProject()throws SIGException{
		try{
		// getDistantProject reuses the current project and reads the file only when none is set.
		DistantProject project = getDistantProject();
		       
		       Enumeration enume = project.getDistantLayersTable().elements();
		        while (enume.hasMoreElements()) {
		            DistantLayer layer = (DistantLayer) enume.nextElement();
		            	// Layer files are loaded before the project. Any failure is logged and not
		            	// rethrown, so removeClientBittorrent goes on to reset.
		            	GvSIGTellusProjectManager.getManager().loadFile(project.getUniqueProjectName(), layer);
		        }
		        
		        GvSIGTellusProjectManager.getManager().loadProject(project.getUniqueProjectName());
	   }
	   catch(Exception ex){
	       LogManager.traceError(0,ex);
	   }
	}

}
