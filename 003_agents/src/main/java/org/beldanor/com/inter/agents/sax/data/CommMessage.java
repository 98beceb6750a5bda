package org.beldanor.com.inter.agents.sax.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Represents a communication message (between Java
 * object) into network. 
 * A CommMessage represent a method call and a list
 * of parameter that comes with this method call or
 * is returned.
 * 
 * A specific CommMessage is associated to an agent. For
 * Exemple in a SOAP agent, a CommMessage is represented
 * by a CommMessageSOAP.
 */
public interface CommMessage extends Serializable
{
	/**
	 * Return the name of the method call
	 * represented by this CommMessage
	 */
	public String getMethodName();

	/**
	 * Add a parameter to the list of parameters
	 * 
	 * @param key (The string used to represent the parameter)
	 * @param value (The value of the parameter)
	 * @param typeInfo ('integer', 'long', 'double', 'string', 'boolean')
	 * @param metaInfo (A string representting information related to he object)
	 * 				   ($LAST_PRICE$, 'SALES_DATE', 'PURCHASE_DATE', etc...)
	 */
	public void addParameter(String key, String value, String typeInfo, String metaInfo);
	
	/**
	 * Return all the CommParameter inside
	 * this CommMessage
	 */
	public Hashtable getParameters();

	/**
	 * Return all the keys
	 * for the CommParameter
	 */
	public ArrayList getParamsKeys();

	/**
	 * Return the desired CommParameter
	 */
	public CommParameter getParamFromKey(String key);
}
