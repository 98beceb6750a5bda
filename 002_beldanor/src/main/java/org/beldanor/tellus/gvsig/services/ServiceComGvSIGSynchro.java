package org.beldanor.tellus.gvsig.services;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

/**
 * Cette classe gère le distant service avec gvSIG pour 
 * la fin de synchronisation.
 */
public class ServiceComGvSIGSynchro 
	implements DistantService {

	/** DISTANT_URI  */
	public static String DISTANT_URI = "synchrodone";
	
	/**
	 * This service only acknowledges the end of synchronisation; each of its handlers does
	 * nothing.
	 */
	public ServiceComGvSIGSynchro() {
		super();
	}

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend( DistantSendMessageRequest req ){
		// nothing to send
	}

	public void responseSend( DistantSendMessageResponse res ){
		// nothing to receive
	}

	/**
	 * Accepting the call with no error is the whole answer.
	 */
	public void runCall( DistantCallMessageRequest req,
			DistantCallMessageResponse res ){
		// nothing to do
	}

}
