/*
 * Distant service named "loadGPSManager" that sends one project's GPS settings to the remote side.
 * setDistantGPSManager must be called first with the settings and project name; requestSend then
 * adds the project name, the position-view flag and each enabled file path. The response and call
 * hooks do nothing.
 */
package org.beldanor.tellus.service.distant;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.project.DistantGPSManager;

public class BeldaNorLoadGPSManagerDistantService implements DistantService {

    public static String DISTANT_URI = "loadGPSManager";
    
    /**
     * Both fields stay null until setDistantGPSManager is called, and requestSend adds nothing
     * while either is null.
     */
    private DistantGPSManager gps = null;
    private String projectName = null;
    public String getDistantServiceUri() {
        return DISTANT_URI;
    }

    public void setDistantGPSManager(DistantGPSManager gps, String projectName){
        this.gps = gps;
        this.projectName = projectName;
    }
    
	/* (non-Javadoc)
	 * @see org.beldanor.com.inter.agents.services.distant.DistantService#requestSend(org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest)
	 */
	public void requestSend(DistantSendMessageRequest req) {
        if(projectName!=null && gps!=null){
            req.addParameter("projectName", projectName, "string");
            // The view flag is always sent; the file paths below are sent only when enabled, so
            // the receiver reads an absent parameter as disabled.
            req.addParameter("isviewgpsposition", Boolean.toString(gps.isViewGPSPosition()), "boolean");
            if(gps.isSimulationFile()){
                req.addParameter("simulationfile",gps.getSimulationFilePath(),"string");
            }
            // The auto-generation path is considered only inside the tracker branch. With tracking
            // off and auto-generation on, neither trackerfile nor autogenerationshp is sent.
            if(gps.isTrackerFile()){
                req.addParameter("trackerfile",gps.getTrackerFilePath(),"string");
                if(gps.isAutoGenerationFile()){
                    req.addParameter("autogenerationshp", gps.getAutoGenerationFilePath(),"string");
                }
            }
        }
	}

	/* (non-Javadoc)
	 * @see org.beldanor.com.inter.agents.services.distant.DistantService#responseSend(org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse)
	 */
	public void responseSend(DistantSendMessageResponse res) {

	}

	/* (non-Javadoc)
	 * @see org.beldanor.com.inter.agents.services.distant.DistantService#runCall(org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest, org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse)
	 */
	public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {

	}

}
