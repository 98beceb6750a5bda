// Stand-in for the GPS input library: a GPS device could not be used.
package org.dinopolis.gpstool.gpsinput;

public class GPSException extends Exception {
	public GPSException(String msg) { super(msg); }
}
