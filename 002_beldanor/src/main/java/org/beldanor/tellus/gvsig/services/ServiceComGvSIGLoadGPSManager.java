/*
 * Receives a "loadGPSManager" call and gives a distant project a newly built GPS manager. runCall
 * finds the project by name or creates one, then configures a DefaultDistantGPSManager from the
 * request. It hands that manager to the project through setGPSManager and stores the project
 * through DistantProjectManager. Any Throwable becomes an error message prefixed with "FATAL error
 * DistantGPSManagerLoader".
 */
package org.beldanor.tellus.gvsig.services;

import java.io.File;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DefaultDistantGPSManager;
import org.beldanor.tellus.project.impl.DefaultDistantProject;

public class ServiceComGvSIGLoadGPSManager implements DistantService {
    /**
     * Distant URI
     */
	public static String DISTANT_URI = "loadGPSManager";
    
	public String getDistantServiceUri() {
    	return DISTANT_URI;
    }
	
    public void requestSend(DistantSendMessageRequest req) {
    	// nothing
    }
    
    public void responseSend(DistantSendMessageResponse res) {
    	// no interest for this particular case
    }
    
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
    	String projectName = req.getParameter("projectName").getDataValue();
    	try {
    		DistantProject project = DistantProjectManager.getManager().getDistantProject(projectName);
    		// As in the layer loader, an unknown name creates a project, and the project stays
    		// null only when the name is null and nothing is found; then nothing is stored and no
    		// error is set.
    		if (project == null && projectName != null) {
    			project = new DefaultDistantProject(projectName);
    		}
    		if (project != null) {
    			// A new manager is built on every call rather than editing the project's current
    			// one. Optional parameters that are absent leave their setters uncalled.
    			DistantGPSManager gps = new DefaultDistantGPSManager();
    			boolean isviewgpsposition = false;

    			// isviewgpsposition is read without a null check, and only the exact string true
    			// turns position display on.
    			if ("true".equals(req.getParameter("isviewgpsposition").getDataValue())) {
    				isviewgpsposition = true;
    			}
    			gps.setViewGPSPosition(isviewgpsposition);
    			
    			if (req.getParameter("simulationfile") != null) {
    				String simuFilePath = req.getParameter("simulationfile").getDataValue();
    				gps.setSimulationFile(new File(simuFilePath));
    			}
    			if (req.getParameter("trackerfile") != null) {
    				String trackerFilePath = req.getParameter("trackerfile").getDataValue();
    				gps.setTrackerFile(new File(trackerFilePath));
    				// The auto-generation file is considered only when a tracker file is given;
    				// autogenerationshp on its own is ignored.
    				if (req.getParameter("autogenerationshp") != null) {
    					String autoGeneSHP = req.getParameter("autogenerationshp").getDataValue();
    					gps.setAutoGenerationFile(new File(autoGeneSHP));
    				}
    			}

    			project.setGPSManager(gps);
    			
    			DistantProjectManager.getManager().storeDistantProject(project);
    		}
    	} catch (Throwable e) {
    		res.setErrorMessage("FATAL error DistantGPSManagerLoader : " + e.getMessage());
    	}
     }
}
