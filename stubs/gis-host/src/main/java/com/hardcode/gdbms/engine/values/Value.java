// Stand-in for the GIS host's data-access library: one field value of a table row (null, text or number).
package com.hardcode.gdbms.engine.values;

public class Value {
	private final Object o;

	Value(Object o) { this.o = o; }

	public Object getObject() { return o; }

	public String toString() { return o == null ? "" : o.toString(); }
}
