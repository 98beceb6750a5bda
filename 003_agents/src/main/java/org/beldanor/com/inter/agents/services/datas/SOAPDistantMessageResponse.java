package org.beldanor.com.inter.agents.services.datas;

import java.util.ArrayList;
import java.util.List;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.beldanor.com.inter.agents.sax.data.CommParameter;

/**
 * Implement the DistantMessage Interface
 * to work properly the response of a service call.
 * 
 * This class MUST BE instantiated by the SOAP AGENT
 */
public class SOAPDistantMessageResponse extends SOAPDistantMessage implements DistantCallMessageResponse,
DistantSendMessageResponse
{
	/** Boolean used to indicate if an error is reached */
	private boolean error;

	/** Message used to represent the response of the service */
	private CommMessage response;

	/**
	 * Constructor called by the CALL DISTANT
	 * SOAP AGENT.
	 *
	 * @apram message (The CommMessage representing the the response sent by the service)
	 */
	public SOAPDistantMessageResponse(CommMessage resp)
	{
		// error is set only if the message has a parameter named exactly "error".
		response = resp;

		// Set if there is an error inside the message
		ArrayList listKeys = response.getParamsKeys();
		
		for(int j = 0; j < listKeys.size(); j++)
		{
			String key = (String)listKeys.get(j);

			if(key.equals(KEY_ERROR)) error = true;
		}
	}

	/**
	 * Constructor used when error
	 * AROSE here
	 */
	public SOAPDistantMessageResponse(String errorMessage)
	{
		// The response is an "errorResponse" message whose "error" parameter holds the given text.
		response = new CommMessageSOAP(RESPONSE_ERROR);
		setErrorMessage(errorMessage);
	}

	/**
	 * Return the comMessage sent by the implementor
	 * of this class
	 */
	public CommMessage getComMessage()
	{
		return response;
	}

	/**
	 * This method return the error message. If no error
	 * message has been set, return a null error (and the
	 * error is supposed to be false certainly)
	 */
	public String getErrorMessage()
	{
		// Return the implemented information
		CommParameter param = getParameter(KEY_ERROR);
		// Returns null when no "error" parameter is present.
		return param == null ? null : param.getDataValue();
	}
	
	/**
	 * Return the desired CommParameter related to the method
	 * call with the fiven KEY
	 */
	public CommParameter getParameter(String key)
	{
		return getComMessage().getParamFromKey(key);
	}

	/**
	 * Return the KEYS used to store the function parameters
	 */
	public List getParamKeys()
	{
		return getComMessage().getParamsKeys();
	}

	/**
	 * Return true if the message contains errors in it
	 */
	public boolean isError()
	{
		return error;
	}

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type)
	{
		getComMessage().addParameter(key, value, type, "");
	}

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type, String metaInfo)
	{
		getComMessage().addParameter(key, value, type, metaInfo);
	}

	/**
	 * Add the error message parameter
	 */
	public void setErrorMessage(String message)
	{
		// Marks the response as an error before storing the text, so isError is true even if the
		// text is null.
		error = true;
		addParameter(KEY_ERROR, message, TYPE_STRING);
	}
}
