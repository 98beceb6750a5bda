/*
 * Distant service registered under the URI "synchrodone". Each outgoing request carries one string
 * parameter, synchrodone=1; it reads nothing from the response and does nothing on incoming calls.
 */
package org.beldanor.tellus.service.distant;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

public class BeldaNorSynchroDistantService implements DistantService{
	public static String DISTANT_URI="synchrodone";
	
	public BeldaNorSynchroDistantService(){}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend(DistantSendMessageRequest req) {
		// The value is a constant, so every request sent through this service is identical
		// whatever the state.
		req.addParameter("synchrodone","1","string");
	}

	public void responseSend(DistantSendMessageResponse res) {}

	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {}
}
