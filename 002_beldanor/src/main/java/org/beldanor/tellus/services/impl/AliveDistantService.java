/*
 * Heartbeat exchange under the URI "alive". Outgoing requests carry alive=OK. An incoming call
 * answers alive=OK only when the request contains an "alive" parameter and otherwise leaves the
 * response empty.
 */
package org.beldanor.tellus.services.impl;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

	public class AliveDistantService implements DistantService{
	    /**
	     * Not final, so assigning it changes what getDistantServiceUri reports for every instance.
	     */
	    public static String DISTANT_URI = "alive";
	  
	    public String getDistantServiceUri() {
	        return DISTANT_URI;
	    }

	    public void requestSend(DistantSendMessageRequest req) {
	        // Send Alive Information
	        req.addParameter("alive","OK","string");
	    }

	    public void responseSend(DistantSendMessageResponse res) {
	    }

	    public void runCall(DistantCallMessageRequest req,
	                        DistantCallMessageResponse res) {
	        if(req.getParameter("alive") != null) {
	            // return Alive Information
	            res.addParameter("alive","OK","string");
	        }
	    }
	}
