package org.beldanor.com.inter.agents.sax.data;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a wrapper to store
 * a returned value of multiple CommParameter
 */
public class CommMessageSOAPResponse implements CommMessageResponse
{
	/**
	 * This is a list of CommParameter
	 * representing the content of the response
	 */
	private List listComParams;

	/** Variable to know if the InputStream is still connected */
	private boolean isConnected;

	/** Variable to know if the response contains an error */
	private boolean isError;

	/**
	 * Constructor for the CommMessageSOAPResponse
	 * Here is just sets the default value for the
	 * Boolean value (isConnected and isError)
	 */
	public CommMessageSOAPResponse()
	{
		// The list is created once and handed out by getListComParams, so callers see later
		// additions and clear().
		listComParams = new ArrayList();
		isConnected = false;
		isError = false;
	}

	/**
	 * Return all parameters
	 * of the returned Objects
	 */
	public List getListComParams()
	{
		return listComParams;
	}

	/**
	 * @return the isConnected
	 */
	public boolean isConnected()
	{
		return isConnected;
	}

	/**
	 * @return the isError
	 */
	public boolean isError()
	{
		return isError;
	}

	/**
	 * @param isConnected the isConnected to set
	 */
	public void setConnected(boolean isConnected)
	{
		this.isConnected = isConnected;
	}

	/**
	 * @param isError the isError to set
	 */
	public void setError(boolean isError)
	{
		this.isError = isError;
	}	

	/**
	 * Add a Parameter in the current
	 * list of parameters information
	 */
	public void addCommParameter(CommParameter param)
	{
		listComParams.add(param);
	}

	/**
	 * Clear the param list
	 */
	public void clear()
	{
		// Resets both flags to the constructor defaults as well as emptying the list, so the
		// object can be reused for another response.
		listComParams.clear();
		isConnected = false;
		isError = false;
	}
}
