package org.beldanor.com.inter.agents.sax.parser;

import java.util.ArrayList;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX Handler used to parse into object
 * the AS parser recognized a SOAP Message
 */
public class CommMessageHandler extends DefaultHandler
{
	/** The result array that will be returned to the caller */
	private ArrayList result;

	/** Boolean to know if one is currently decoding the SOAP tag  */
	private boolean bodyEntrance = false;

	/** Method entrance to know if one if currently decoding a SOAP Method tag */
	private boolean methodEntrance = false;

	/** Boolean to know if one is decoding the parameter  */
	private boolean paramEntrance = false;

	/** Save the last param key of the parameter */
	private String paramKey = null;
	
	/** Save the last param value of the parameter */
	private String paramValue = null;

	/** Indicate the kind of type we are expecting */
	private String typeValue = null;

	/** The meta information associated with a parameter */
	private String metaInfo = null;

	/** Message used to contain the data */
	private CommMessage message = null;
	
	/**
	 * Constructor used to create the array of
	 * CommMessage
	 */
	public CommMessageHandler()
	{
		result = new ArrayList();
	}

	/**
	 * Called when entering a new element XML
	 * @exception SAXException
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) 
	throws SAXException
	{
		// Know if we are decoding the SOAP Body
		if (qName.compareToIgnoreCase("SOAP-ENV:Body") == 0)
		{
			bodyEntrance = true;
		}
		
		// If we are currently decoding the SOAP tag,
		// check : for CommParameterMessage SOAP
		if(bodyEntrance)
		{
			// Check if we are currently decoding a SOAP Method tag
			if(qName.toLowerCase().startsWith("m:"))
			{
				message = new CommMessageSOAP(qName.substring(2,qName.length()));
				methodEntrance = true;
			}
			// If we are currently decoding a method tag, that we are decoding a parameter
			else if(methodEntrance && qName != null)
			{
				// We know currently that we are parsing a param now
				paramKey = qName;
				paramValue = "";
				typeValue = null;
				metaInfo = null;
				
				// Set the type of the parameter
				for( int i = 0; i < atts.getLength(); i++)
				{
					if(atts.getQName(i).compareToIgnoreCase("xsi:type") == 0 ||
							atts.getQName(i).compareToIgnoreCase("type") == 0)
					{
						// Either "xsi:type" or a bare "type" attribute sets the type; a leading
						// "xsd:" is stripped, so "xsd:int" becomes "int".
						String tempType = atts.getValue(i);
						
						// Clean the XML
						if(tempType.toLowerCase().startsWith("xsd:"))
						{
							typeValue = tempType.substring(4,tempType.length());
						}
						else typeValue = tempType;
					}
					// Set the meta Information for the CommParameter
					else if(atts.getQName(i).compareToIgnoreCase("meta") == 0)
					{
						// typeValue and metaInfo are reset per parameter, so a parameter
						// without these attributes gets null, not the previous one's values.
						metaInfo = atts.getValue(i);
					}
				}
				// We are parsing a parameter now...
				paramEntrance = true;
			}
		}
	}

	/**
	 * Called when characters are called
	 * inside the XML
	 */
	public void characters(char[] ch, int start, int length) 
	throws SAXException
	{
		if(methodEntrance && paramEntrance)
		{
			// SAX may split text over several calls: the chunks are joined.
			paramValue += String.copyValueOf(ch, start, length);
		}
	}

	/**
	 * Method called when ending a tag element
	 * @throws SAXException
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Check if the body has finished
		if (qName.compareToIgnoreCase("SOAP-ENV:Body") == 0)
		{
			bodyEntrance = false;
		}

		// We know the method call has been ended
		// Add the comParam
		if(qName.toLowerCase().startsWith("m:"))
		{
			// The message is added when its closing "m:" tag is reached, so result holds messages
			// in document order.
			result.add(message);
			methodEntrance = false;
		}
		
		// When the param end TAG if reached, add the parameter
		if(paramKey != null && qName.compareToIgnoreCase(paramKey) == 0)
		{
			message.addParameter(paramKey, paramValue, typeValue, metaInfo);

			// Ending the Parameter tag
			paramEntrance = false;
		}
	}
	
	/**
	 * Return the array compiled
	 */
	public ArrayList getArray()
	{
		return result;
	}
}
