/*
 * Handles the "loadProject" exchange. As sender, requestSend asks the other end for a project by
 * adding askforproject=ASK. As receiver, runCall loads the project named by usedProjectName
 * through GvSIGTellusProjectManager. On success it initializes the distant tools of the main
 * window.
 */
package org.beldanor.tellus.gvsig.services;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusProjectManager;

public class ServiceComGvSIGLoadProject implements DistantService {
    /**
     * Distant URI
     */
	public static String DISTANT_URI = "loadProject";
    
	public String getDistantServiceUri() {
    	return DISTANT_URI;
    }
	
    public void requestSend(DistantSendMessageRequest req) {
    	req.addParameter("askforproject", "ASK", "string");
    }
    
    public void responseSend(DistantSendMessageResponse res) {
    	// no interest for this particular case
    }
    
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
    	// in case of used project
    	String usedProjectName = req.getParameter("usedProjectName").getDataValue();
    	// A null usedProjectName makes the call do nothing and sets no error.
    	if (usedProjectName != null) {
    		// A non-null return from loadDistantProject is a failure message and is passed back
    		// unchanged; null means the load succeeded.
    		String error = GvSIGTellusProjectManager.getManager().loadDistantProject(usedProjectName);
    		if (error != null) {
    			res.setErrorMessage(error);
    		} else {
    			// initialize tools if possible
    			try {
    				// Runs only after a successful load. Its exceptions are printed and set no
    				// error, so the call still counts as successful.
    				GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().initializeDistantTools();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}		
    	}
    }
}
