package org.beldanor.com.inter.agents.exception;

/**
 * Exception raised by the communication between the applications.
 */
public class CommException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CommException(String message)
	{
		super(message);
	}

	/**
	 * Takes the cause first, the reverse of Exception's own (message, cause) order.
	 */
	public CommException(Exception cause, String message)
	{
		super(message, cause);
	}

	public CommException(Exception cause)
	{
		super(cause);
	}
}
