package org.beldanor.com.inter.agents.services.datas;

import org.beldanor.com.inter.agents.sax.data.CommParameter;

/**
 * Read side of a call: parameters are looked up by key and return null when absent.
 */
public interface DistantCallMessageRequest extends DistantMessage
{
	/**
	 * Return the desired CommParameter related to the method
	 * call with the fiven KEY
	 */
	public CommParameter getParameter(String key);
}
