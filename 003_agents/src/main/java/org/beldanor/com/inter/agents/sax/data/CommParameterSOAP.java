package org.beldanor.com.inter.agents.sax.data;

/**
 * Immutable holder: the three fields are set only in the constructor and have no setters.
 */
public class CommParameterSOAP implements CommParameter
{
	/** This Immutable ID is used for serialization */
	static final long serialVersionUID = 5521257935120563452L;

	/**
	 * Indicate the type of parameter.
	 * Accepted can be integer, long, double, string, boolean, class or array.
	 * If an array is added, it must be parsed then.
	 */
	private String type;
	
	/**
	 * Value for the
	 * parameter
	 */
	private String value;
	
	/**
	 * Some information related to the parameter
	 * Exemple are $LAST_PRICE$, $G0R4$, 'VALUE' or 'DATE', etc...
	 */
	private String metaInfo;

	/**
	 * Constructor for CommMessageParameter, all the variables
	 * MUST be filled by default
	 */
	public CommParameterSOAP(String type, String value, String metaInfo)
	{
		// Nothing is checked, so any of the three may be null despite the constructor comment.
		this.type = type;
		this.value = value;
		this.metaInfo = metaInfo;
	}

	/**
	 * Return the type data for this parameter
	 */
	public String getTypeData()
	{
		return type;
	}

	/**
	 * Return the value of the string
	 */
	public String getDataValue()
	{
		return value;
	}

	/**
	 * Return the information related the parameter
	 */
	public String getMetaInfo()
	{
		return metaInfo;
	}
}
