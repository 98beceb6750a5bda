/*
 * Sends the "dosynchro" call from the client side. setLogin and setPassword must run before
 * requestSend, which copies both values into the outgoing request as string parameters. Replies
 * are ignored, and incoming calls do nothing.
 */
package org.beldanor.tellus.gvsig.services;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

public class ServiceComGvSIGDoSynchro implements DistantService {
    /**
     * Distant URI
     */
	public static String DISTANT_URI = "dosynchro";
    
	/**
	 * Sent as the "login" parameter. It stays null until setLogin is called, and a null value is
	 * then passed to addParameter unchanged.
	 */
	private String login;
	
	private String password;
	
	public String getDistantServiceUri() {
    	return DISTANT_URI;
    }

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void requestSend(DistantSendMessageRequest req) {
    	req.addParameter("login", login, "string");
    	req.addParameter("password", password, "string");
    }
	
    public void responseSend(DistantSendMessageResponse res) {
    	// no interest for this particular case
    }
    
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
		// No server implemented
    }
}
