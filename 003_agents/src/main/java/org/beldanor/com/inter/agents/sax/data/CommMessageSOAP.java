package org.beldanor.com.inter.agents.sax.data;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CommMessageSOAP implements CommMessage
{
	/** Generated serial version ID */
	static final long serialVersionUID = 5521257935120563452L;

	/**
	 * Used to save the method called
	 */
	private String methodName;
	
	/**
	 * Hashtable of all the CommParameter
	 * associated with this message.
	 * The String key is taken back from the message.
	 */
	private Hashtable params;

	/**
	 * Constructor to initialize the method
	 * called
	 */
	public CommMessageSOAP(String methodName)
	{
		this.methodName = methodName;
		// Hashtable rejects null keys and values, so addParameter fails on a null key.
		params = new Hashtable();
	}

	/**
	 * Return the name of the method call
	 * represented by this CommMessage
	 */
	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * Create the new SOAP CommParameter
	 * to add this parameters
	 */
	public void addParameter(String key, String value, String typeInfo, String metaInfo)
	{
		CommParameter param = new CommParameterSOAP(typeInfo, value, metaInfo);

		params.put(key, param);
	}

	/**
	 * Return the CommParameters list
	 */
	public Hashtable getParameters()
	{
		return params;
	}

	/**
	 * Return the KEYS used to store the function parameters
	 */
	public ArrayList getParamsKeys()
	{
		// Hashtable enumeration order is not insertion order, so the returned keys come in no
		// defined order.
		Enumeration enume = params.keys();
		ArrayList keys = new ArrayList();

		// Save all the keys to return them
		while(enume.hasMoreElements())
		{
			keys.add(enume.nextElement());
		}

		return keys;
	}

	/**
	 * Return the CommParameter related to this method
	 * call with the fiven KEY
	 */
	public CommParameter getParamFromKey(String key)
	{
		// Returns null when the key is absent; a null key throws NullPointerException from the
		// Hashtable.
		return (CommParameter)params.get(key);
	}
}
