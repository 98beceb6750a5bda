package org.beldanor.com.inter.agents.services.datas;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.beldanor.com.inter.agents.soap.writer.CommMessageWriterManager;

/**
 * Subclasses supply the CommMessage; this class turns it into the outgoing SOAP text.
 */
public abstract class SOAPDistantMessage implements DistantMessage
{
	/** Complement added to the return of the Response */
	public final static String RESPONSE_COMPLEMENT = "Response";
	/** Name of the error response */
	public final static String RESPONSE_ERROR = "errorResponse";

	/**
	 * Return the comMessage sent by the implementor
	 * of this class
	 */
	public abstract CommMessage getComMessage();

	/**
	 * This method is used to get the error message
	 */
	public static String getMessageErrorResponse(String errorMessage) throws CommException
	{
		try
		{
			// The error reply is a method named "errorResponse" with a single "error" string
			// parameter carrying the meta info "ERROR".
			CommMessage message = new CommMessageSOAP(RESPONSE_ERROR);
			message.addParameter(KEY_ERROR, errorMessage, TYPE_STRING, "ERROR");

			return CommMessageWriterManager.getManager().setCommMessage(message);
		}
		catch(Exception e)
		{
			throw new CommException(e,"Error SOAPDistantMessageResponse getMessageErrorResponse(message)");
		}
	}

	/***
	 * Return the string used to send the message
	 */
	public String generatedMessage() throws CommException
	{
		try
		{
			// Send the XML Message INLINE with the SOAP protocol
			return CommMessageWriterManager.getManager().setCommMessage(getComMessage());
		}
		catch(Exception e)
		{
			// Any failure while writing is wrapped in CommException.
			throw new CommException(e,"Error SOAPDistantMessageResponse generatedMessage()");
		}
	}
}
