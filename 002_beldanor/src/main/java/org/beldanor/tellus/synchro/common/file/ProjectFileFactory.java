/*
 * Storage contract for a project's layer records: list them all, look one up by ID or file name,
 * add or update one, rewrite the whole set, or delete by ID. IO and XML parse errors propagate to
 * the caller.
 */
package org.beldanor.tellus.synchro.common.file;

import java.io.IOException;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.openmobileis.common.util.collection.Array;
import org.xmlpull.v1.XmlPullParserException;

public interface ProjectFileFactory {
	public Array getAllLayers()throws IOException, XmlPullParserException;
	public DefaultSynchroLayer getLayerFromID(String ID)throws IOException, XmlPullParserException;
	public DefaultSynchroLayer getLayerFromFileName(String fileName)throws IOException, XmlPullParserException;
	public void storeNewLayer(DefaultSynchroLayer layer)throws IOException, XmlPullParserException;
	public void storeNewXML(Array layers)throws IOException, XmlPullParserException;
	public boolean deleteLayerFromID(String ID)throws IOException, XmlPullParserException;

}
