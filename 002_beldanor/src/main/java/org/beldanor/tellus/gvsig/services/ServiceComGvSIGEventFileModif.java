/*
 * Reports a file change made on the client side. The setters record the action type, file name and
 * server path. requestSend packs them into the outgoing request together with the client-side
 * marker and the unique name of the current distant project. Replies and incoming calls are
 * ignored, so the setters must run before the request is built.
 */
package org.beldanor.tellus.gvsig.services;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.synchro.common.data.EventFileModification;

public class ServiceComGvSIGEventFileModif implements DistantService {
    /**
     * Distant URI
     */
	public static String DISTANT_URI = "eventfilemodif";
    
	/**
	 * Starts at -1 and is sent as -1 if setActionType is never called.
	 */
	private int actionType = -1;
	
	private String fileName = null;
	
	private String serverPath = null; 
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public ServiceComGvSIGEventFileModif() {
		// Do nothing for the constructor
	}
	
	public String getDistantServiceUri() {
    	return DISTANT_URI;
    }
	
    public void requestSend(DistantSendMessageRequest req) {
    	req.addParameter("modifSide", Integer.toString(EventFileModification.SIDE_CLIENT), "integer");
    	req.addParameter("actionType", Integer.toString(actionType), "integer");
    	req.addParameter("fileName", fileName, "string");
    	// If reaching the current project throws, the stack trace is printed and both projectName
    	// and serverPath are left out. The three parameters added above remain in the request.
    	try {
			String projectName = DistantProjectManager.getManager().getCurrentDistantProject().getUniqueProjectName();
			req.addParameter("projectName", projectName, "string");
			req.addParameter("serverPath", serverPath, "string");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    public void responseSend(DistantSendMessageResponse res) {
    	// no interest for this particular case
    }
    
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
		// No server implemented
    }
}
