package org.beldanor.com.inter.agents.services.datas;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommParameter;

/**
 * Implement the DistantMessage Interface
 * to work properly the response of a service call.
 * 
 * This class MUST BE instantiated by the SOAP AGENT
 */
public class SOAPDistantMessageRequest extends SOAPDistantMessage implements DistantCallMessageRequest,
DistantSendMessageRequest
{
	/** Message used to represent the response of the service */
	public CommMessage message;
	
	/**
	 * Constructor called by the CALL DISTANT
	 * SOAP AGENT.
	 *
	 * @apram message (The CommMessage representing the the response sent by the service)
	 */
	public SOAPDistantMessageRequest(CommMessage message)
	{
		// The message is kept by reference, so added parameters change the caller's message.
		this.message = message;
	}

	/**
	 * Return the comMessage sent by the implementor
	 * of this class
	 */
	public CommMessage getComMessage()
	{
		return message;
	}

	/**
	 * Return the desired CommParameter related to the method
	 * call with the fiven KEY
	 */
	public CommParameter getParameter(String key)
	{
		return message.getParamFromKey(key);
	}

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type)
	{
		// Parameters added without meta info get an empty string rather than null.
		getComMessage().addParameter(key, value, type, "");
	}

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type, String metaInfo)
	{
		getComMessage().addParameter(key, value, type, metaInfo);
	}
}
