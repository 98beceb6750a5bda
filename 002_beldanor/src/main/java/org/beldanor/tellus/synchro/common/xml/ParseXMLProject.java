/*
 * Reads a project XML file into layer records. parse pulls events from a KXmlParser over the given
 * reader and passes each start tag to processStartElement. Each layer tag becomes a
 * DefaultSynchroLayer built from its attributes and collected in array. After END_DOCUMENT the
 * collected layers are copied into the returned array. The attribute names it reads are the ones
 * XMLProjectFileGenerator writes.
 */
package org.beldanor.tellus.synchro.common.xml;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXMLProject {

	// TAGS
	private final static String TAG_XML = "xml";
	private final static String TAG_LAYER = "layer";
	
	// Xml file
	private Reader XMLProjectReader;

	/**
	 * Filled by openLayerTag in document order and copied out at the end of parse.
	 */
	private Array array;
	
	/**
	 * Default CONSTRUCTOR 
	 * @param XMLProjectReader : reader capturing the xml file to parse
	 */
	public ParseXMLProject(Reader XMLProjectReader) {
		this.XMLProjectReader = XMLProjectReader;
		this.array = new Array();
	}
	
	
	/**
	 * The reader is closed in the finally block even when parsing throws, and a document with no
	 * layer tags returns a zero-length array.
	 */
	public SynchroAtomicObject[] parse() throws XmlPullParserException, IOException {
		try {
			KXmlParser parser = new KXmlParser();

			parser.setInput(XMLProjectReader);
			int eventType = parser.getEventType();
			do {
				switch(eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					processStartElement(parser);
					break;
				case XmlPullParser.END_TAG:
					processEndElement(parser);
					break;
				case XmlPullParser.TEXT:
					processText(parser);
					break;
				}
				eventType = parser.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);
		} finally {
			XMLProjectReader.close();
		}
		SynchroAtomicObject[] ret = new SynchroAtomicObject[array.size()];
		array.toArray(ret);
		
		return ret;
	}
	
	/**
	 * Text and end tags carry nothing needed here, because all layer data sits in attributes.
	 */
	private void processText(KXmlParser parser) throws XmlPullParserException {
	}

	private void processEndElement(KXmlParser parser) throws XmlPullParserException {
	}

	private void processStartElement(KXmlParser parser) {
		String name = parser.getName();
		if (name.equals(TAG_XML)) {	
			// root tag, nothing to read
		} else if (name.equals(TAG_LAYER)){
			openLayerTag(parser);
		}
	}



	/**
	 * The ID attribute creates the layer object, and the other known attributes are applied to
	 * that object, so ID is expected first, as the generator writes it.
	 */
	private void openLayerTag(KXmlParser parser) {
		int count = parser.getAttributeCount();
		
		DefaultSynchroLayer synchroLayer = null;
		for(int i = 0; i < count; i++){
			try{
				if(parser.getAttributeName(i).equals("ID")){
					synchroLayer = new DefaultSynchroLayer(parser.getAttributeValue(i));
				}else if(parser.getAttributeName(i).equals("creationDate")){
					synchroLayer.setCreationDate(Long.parseLong(parser.getAttributeValue(i)));
				}else if(parser.getAttributeName(i).equals("syncNumberModif")){
					synchroLayer.setModifSyncNumber(Long.parseLong(parser.getAttributeValue(i)));
				}else if(parser.getAttributeName(i).equals("filename")){
					synchroLayer.setFileName(parser.getAttributeValue(i));
				}else if(parser.getAttributeName(i).equals("projectName")){
					synchroLayer.setProjectName(parser.getAttributeValue(i));
				}else{
					LogManager.traceWarning(1, "Corrupted module file, unrecognized attribute " + parser.getAttributeName(i) + " for modlayer");
				}
			}catch (NumberFormatException ex) {
				LogManager.traceError(0, "Error during execution of service ParseXMLProject, openLayerTag() adding syncNumber Layer Error : "+ex);
			}
		}
		try{
			// A layer tag without ID yields no object and adds nothing to the result.
			if(synchroLayer != null){
				synchroLayer.setModificationType((short) 1);
				
				array.add(synchroLayer);
			}
		}catch (Exception ex) {
			LogManager.traceEmergency(0, "Error during execution of service ParseXMLProject, openLayerTag() adding synchroLayer in array : "+ex);
		}
	}
}
