/*
 * Contract for building a project XML document from layers, then reading it as a stream.
 */
package org.beldanor.tellus.synchro.common.xml;

import java.io.InputStream;

import org.openmobileis.common.util.collection.Array;

public interface XMLGenerator {
	
	
	public void generateNewXMLProjectFile(Array newXMLArray);
	
	
	public InputStream getInputStreamXML();
	
}
