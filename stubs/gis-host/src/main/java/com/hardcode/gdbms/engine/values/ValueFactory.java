// Stand-in for the GIS host's data-access library: makes field values.
package com.hardcode.gdbms.engine.values;

public class ValueFactory {
	public static Value createNullValue() { return new Value(null); }

	public static Value createValue(String s) { return new Value(s); }

	public static Value createValue(double d) { return new Value(d); }

	public static Value createValue(Number n) { return new Value(n); }

	public static Value createValue(boolean b) { return new Value(b); }
}
