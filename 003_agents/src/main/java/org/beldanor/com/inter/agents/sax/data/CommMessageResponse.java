package org.beldanor.com.inter.agents.sax.data;

import java.util.List;

/**
 * Class used to compile the result
 * sent by the parser (extracted from the InputStream)
 */
public interface CommMessageResponse
{
	/**
	 * Return the list of CommParameters Object
	 * extracted from the parser
	 *
	 * @see CommParameter
	 */
	public List getListComParams();

	/**
	 * Return true if the Object this CommMessageResponse
	 * contains is still connected
	 */
	public boolean isConnected();

	/**
	 * Return true if the contains of this CommMessageResponse
	 * contains an error
	 */
	public boolean isError();
}
