package org.beldanor.com.inter.agents.sax.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * This parser is used to parse as efficiently as possible a
 * set of SOAP tag into multiple CommMessages
 */
public class CommSAXParser 
{
	/** Here is saved to SAX Factory  */
	private SAXParserFactory factory = null;

	/**
	 * Constructor for the parser
	 * @param f the SAXParserFactory
	 */
	public CommSAXParser(SAXParserFactory f)
	{
		factory = f;
	}
	
	/**
	 * Parse into object the XML
	 * @param in the XML InputStream
	 * @return an ArrayList which contains the Object 
	 * @throws SAXException
	 */
	public ArrayList parseIntoObject(InputStream in)
	throws SAXException
	{
		SAXParser saxParser = null;

		try
		{
			// Configuration failures are rethrown as SAXException so callers handle a single
			// exception type.
			saxParser = factory.newSAXParser();
		}
		catch (ParserConfigurationException e)
		{
			throw new SAXException (e);
		}

		// Use the special handler
		CommMessageHandler handler = new CommMessageHandler();		

		try
		{
			// IOException from reading the stream is also wrapped in SAXException.
			saxParser.parse(in, handler);
		}
		catch (IOException e)
		{
			throw new SAXException (e);
		}

		// Each element is a CommMessage, one per "m:" element, in document order.
		return handler.getArray();
	}

}
