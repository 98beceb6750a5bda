package org.beldanor.com.inter.agents.services.datas;

/**
 * This class represent a message that can be sent over
 * the service.
 */
public interface DistantSendMessageRequest extends DistantMessage
{
	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type, String metaInfo);

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type);

}
