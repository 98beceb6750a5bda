/*
 * Writes a list of layers as the project XML that ParseXMLProject reads back: a declaration, an
 * xml root, and one self-closing layer element for each non-null entry. generateNewXMLProjectFile
 * must run before getInputStreamXML, which otherwise returns null, and each run replaces the
 * stream.
 */
package org.beldanor.tellus.synchro.common.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.openmobileis.common.util.collection.Array;

public class XMLProjectFileGenerator implements XMLGenerator{
	
	private static final char[] lineSeparator = System.getProperty("line.separator").toCharArray();

	private InputStream in;
	

	public void generateNewXMLProjectFile(Array layers) {

		StringBuffer stringFile = new StringBuffer();

		// The declared encoding is the default charset, the same one getBytes uses below, so the
		// declaration matches the bytes.
		stringFile.append("<?xml version=\"1.0\" encoding=\"" + Charset.defaultCharset().name() + "\"?>").append(lineSeparator);
		stringFile.append("<xml>").append(lineSeparator);

		// Entries must be DefaultSynchroLayer or null, and null entries are skipped.
		for(int i = 0; i < layers.size(); i++){
			DefaultSynchroLayer layer = (DefaultSynchroLayer)layers.get(i);
			if(layer != null){
				stringFile.append(		
						"<layer ID=\"" + layer.getUID() +"\" " +
						"creationDate=\"" + layer.getCreationDate() + "\" " +
						"syncNumberModif=\"" + layer.getModifSyncNumber() + "\" " +
						"filename=\"" + escapeAttribute(layer.getFileName()) + "\" " +
						"projectName=\"" + escapeAttribute(layer.getProjectName()) + "\"/>")
				.append(lineSeparator);
			}
		}
		stringFile.append("</xml>").append(lineSeparator);

		in = new ByteArrayInputStream((stringFile.toString()).getBytes());
	}
	

	public InputStream getInputStreamXML(){
		return in;
	}

	// Escapes the characters that would break an XML attribute value
	private static String escapeAttribute(String value) {
		// A null value stays null, and string concatenation then writes the text null into the
		// attribute.
		if (value == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			// For example, R&D <v1> becomes R&amp;D &lt;v1&gt;.
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
