package org.beldanor.com.inter.agents.services.datas;

/**
 * This message is the interface for all the
 * message sent AND RECEIVED by the distant calling service.
 * 
 * In oter to use a generic class relying on calling distant
 * service, multiple message needs to be define.
 */
public interface DistantMessage
{
	/** Error message */
	public final static String KEY_ERROR = "error";
	
	/** Type of data received by the message */
	public final static String TYPE_STRING = "string";
	/**
	 * These strings are the type names written into parameters and matched by readers, so changing
	 * one breaks the other side.
	 */
	public final static String TYPE_INTEGER = "integer";
	public final static String TYPE_LONG = "long";
	public final static String TYPE_DOUBLE = "double";
	public final static String TYPE_BOOLEAN = "boolean";
	public final static String TYPE_CLASS = "class";
	public final static String TYPE_URL = "url";
}
