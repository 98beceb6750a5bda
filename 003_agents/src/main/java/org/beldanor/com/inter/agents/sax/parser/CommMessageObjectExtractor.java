package org.beldanor.com.inter.agents.sax.parser;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * This parser is used to custom messages
 */
public class CommMessageObjectExtractor
{
	/*** This is a parser that doesn't use the validation tools */
	private static SAXParserFactory saxParserFact = SAXParserFactory.newInstance();

	/*** Initialisation of the SAXParserFactory */
	static
	{
		// Validation is off, so documents are parsed without any DTD or schema check.
		saxParserFact.setValidating(false);

		// Do not resolve external entities or DTDs
		try
		{
			// These features stop the parser from fetching external entities or DTDs; if the
			// parser does not support one, the exception is ignored and parsing continues.
			saxParserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(Exception e)
		{
			// Feature not supported by this parser
		}
	}

	/**
	* Method used to get the object from the biding object
	* @param in the InputStream of the XML Document
	*/
	public static ArrayList getObject(InputStream in) throws SAXException
	{
		// A new SAXParser and handler are made per call, so calls share only the configured
		// factory.
		CommSAXParser parser = new CommSAXParser(saxParserFact);
		
		return parser.parseIntoObject(in);
	}
}
