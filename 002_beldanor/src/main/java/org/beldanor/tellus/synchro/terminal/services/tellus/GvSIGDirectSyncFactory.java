/*
 * Direct-route hooks that unload the current project from GvSIGTellusProjectManager before a
 * synchronisation. After it, they load each distant layer file and then the project by its unique
 * name. Failures are logged and swallowed.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import java.util.Enumeration;

import org.beldanor.tellus.gvsig.manager.GvSIGTellusProjectManager;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.openmobileis.common.util.log.LogManager;

public class GvSIGDirectSyncFactory extends AbsSyncFactory implements TellusSynchronisationFactory{
    public void preProcessSynchronisation(){
	    try{
	    		// No disk read here: without a current project the unload is simply skipped.
	    		DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
			    if(project!=null)
			    	GvSIGTellusProjectManager.getManager().unloadDistantProject(project.getUniqueProjectName());
	    }
	   catch(Exception ex){
	       LogManager.traceError(0,ex);
	   }
	}
	public void postProcessSynchronisation(){
	    try{
	       // Reads the description from disk only if no project is current. Layers are loaded in
	       // the enumeration order of the project's distant layers table.
	       DistantProject project = getDistantProject();
	       Enumeration enume = project.getDistantLayersTable().elements();
	        while (enume.hasMoreElements()) {
	            DistantLayer layer = (DistantLayer) enume.nextElement();
	            	GvSIGTellusProjectManager.getManager().loadFile(project.getUniqueProjectName(),layer);
	        }
	        GvSIGTellusProjectManager.getManager().loadProject(project.getUniqueProjectName());
	   }
	   catch(Exception ex){
	       LogManager.traceError(0,ex);
	   }
	}
}
