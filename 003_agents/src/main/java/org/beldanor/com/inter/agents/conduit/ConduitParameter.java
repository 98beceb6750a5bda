package org.beldanor.com.inter.agents.conduit;

public class ConduitParameter 
{
	/** Parameter for transfert */
	public String parameter;
	
	/** Value of the parameter for transfert */
	public String value;
	
	/**
	 * Both fields stay null until assigned; the two-argument constructor sets them.
	 */
	public ConduitParameter()
	{}

	public ConduitParameter(String param, String value)
	{
		this();

		this.value = value;
		parameter = param;
	}
}
