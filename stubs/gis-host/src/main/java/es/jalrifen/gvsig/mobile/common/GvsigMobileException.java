// Stand-in for the GIS host: its checked error.
package es.jalrifen.gvsig.mobile.common;

public class GvsigMobileException extends Exception {
	public GvsigMobileException(String msg) { super(msg); }

	public GvsigMobileException(String msg, Throwable cause) { super(msg, cause); }
}
