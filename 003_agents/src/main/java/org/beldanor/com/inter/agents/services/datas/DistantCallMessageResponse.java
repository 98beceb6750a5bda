package org.beldanor.com.inter.agents.services.datas;

/**
 * This Message is used to answer a call dstant
 * and contains a potential error message
 */
public interface DistantCallMessageResponse extends DistantMessage
{
	/**
	 * Add the error message parameter
	 */
	public void setErrorMessage(String message);

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type, String metaInfo);

	/**
	 * Add a parameter
	 */
	public void addParameter(String key, String value, String type);
}
