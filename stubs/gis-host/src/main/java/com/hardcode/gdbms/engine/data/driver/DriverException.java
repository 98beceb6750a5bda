// Stand-in for the GIS host's data-access library: error reading a table.
package com.hardcode.gdbms.engine.data.driver;

public class DriverException extends Exception {
	public DriverException(String msg) { super(msg); }
}
