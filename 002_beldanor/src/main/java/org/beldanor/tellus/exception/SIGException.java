/*
 * Checked exception raised by the map editing code, carrying an optional message and cause.
 */
package org.beldanor.tellus.exception;

public class SIGException extends Exception {

	public SIGException() {super();}

	public SIGException(String message) {
		super(message);
	}
	
	public SIGException(Throwable ex){
			super(ex);
	}
	
	public SIGException(String mess,Throwable ex){
			super(mess,ex);
	}

}
