/*
 * Distant service under the URI "unloadProject" that names which project to drop. A caller first
 * stores the project with setUnloadDistantProject. Each later outgoing request then carries that
 * project's unique name as usedProjectName. Responses and incoming calls are ignored.
 */
package org.beldanor.tellus.service.distant;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.project.DistantProject;

public class BeldaNorUnLoadProjectDistantService implements DistantService{
	public static String DISTANT_URI="unloadProject";
	/**
	 * Stays null until setUnloadDistantProject is called, and keeps the last project set across
	 * any number of sends.
	 */
	private DistantProject project=null;
	
	public BeldaNorUnLoadProjectDistantService() {}	

	public void setUnloadDistantProject(DistantProject p){
		this.project=p;
	}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend(DistantSendMessageRequest req) {
		// With no project set, the request goes out with no parameters at all.
		if (project!=null)
			req.addParameter("usedProjectName",project.getUniqueProjectName(),"string");
	}
	
	public void responseSend(DistantSendMessageResponse res) {}

	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {}
	
}
