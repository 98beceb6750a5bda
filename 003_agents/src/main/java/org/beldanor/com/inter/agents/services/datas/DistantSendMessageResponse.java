package org.beldanor.com.inter.agents.services.datas;

import java.util.List;

import org.beldanor.com.inter.agents.sax.data.CommParameter;

/**
 * isError and getErrorMessage are meant to agree: an error exists when a parameter keyed KEY_ERROR
 * exists.
 */
public interface DistantSendMessageResponse extends DistantMessage
{
	/**
	 * Return the desired CommParameter related to the method
	 * call with the fiven KEY
	 */
	public CommParameter getParameter(String key);

	/**
	 * Return the KEYS used to store the function parameters
	 */
	public List getParamKeys();

	/**
	 * This method return the error message. If no error
	 * message has been set, return a null error (and the
	 * error is supposed to be false certainly)
	 */
	public String getErrorMessage();

	/**
	 * Return true if the message contains errors in it
	 */
	public boolean isError();
}
