package org.beldanor.com.inter.agents.sax.parser;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * This class is used to be able to have a boost
 * on distribution task in the system. Its
 * purpose is to facilitate arbitrary access
 * to the parse in the INTERNET package.
 */
public class MessageFromStream
{
	/**
	 * This method is used to extract message
	 * from the given XML InputStream.
	 * It uses the CommMessageObjectExtractor to
	 * get the message
	 * 
	 * @see CommMessageObjectExtractor
	 * @throws SAXException
	 */
	public static ArrayList getListMessageFromStream(InputStream in) throws SAXException
	{
		// Delegates unchanged; the returned list holds CommMessage objects.
		return CommMessageObjectExtractor.getObject(in);
	}
}
