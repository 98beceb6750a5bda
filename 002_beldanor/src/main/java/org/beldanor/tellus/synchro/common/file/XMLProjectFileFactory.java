/*
 * Keeps layer records in a single XML file with no in-memory copy. Every call re-parses the whole
 * file through ParseXMLProject. Every write builds a new document with XMLProjectFileGenerator and
 * saves it over the file through FileLayerUtilities. As a result, each change made to the file
 * between calls is seen by the next call.
 */
package org.beldanor.tellus.synchro.common.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.utils.FileLayerUtilities;
import org.beldanor.tellus.synchro.common.xml.ParseXMLProject;
import org.beldanor.tellus.synchro.common.xml.XMLGenerator;
import org.beldanor.tellus.synchro.common.xml.XMLProjectFileGenerator;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.xmlpull.v1.XmlPullParserException;

public class XMLProjectFileFactory implements ProjectFileFactory {
	private File xmlFile;
	
	public XMLProjectFileFactory(File xmlFile)
	
	{
		this.xmlFile = xmlFile;
	}
	
	public Array getAllLayers() throws IOException, XmlPullParserException
	{
		// Lookups cast each parsed entry to DefaultSynchroLayer, so the parser must produce that
		// type.
		ParseXMLProject parser = new ParseXMLProject(new FileReader(this.xmlFile));
		SynchroAtomicObject[] ret = parser.parse();
		Array array = new Array();
		for(int i=0; i<ret.length; i++ )
			array.add(ret[i]);
		return array;
	}
	
	public DefaultSynchroLayer getLayerFromID(String ID) throws IOException,
		XmlPullParserException
	{
		Array array = this.getAllLayers();
		for(int i=0; i< array.size(); i++)
		{
			DefaultSynchroLayer layer = (DefaultSynchroLayer)array.get(i);
			if(layer.getUID().equals(ID))
				return layer;
		}
		
		return null;
	}
	
	public DefaultSynchroLayer getLayerFromFileName(String fileName) throws IOException,
	XmlPullParserException
	{
		Array array = this.getAllLayers();
		for(int i=0; i< array.size(); i++)
		{
			DefaultSynchroLayer layer = (DefaultSynchroLayer)array.get(i);
			// Each stored layer must have a file name, because a null one throws here.
			if(layer.getFileName().equals(fileName))
				return layer;
		}
		return null;
	}
	
	public void storeNewLayer(DefaultSynchroLayer newLayer) throws IOException,
		XmlPullParserException
	{
		
		Array array = this.getAllLayers();
		boolean replace = false;
		// update the first layer with the same ID or file name, otherwise append the new one
		for(int i=0; i < array.size(); i++){
			DefaultSynchroLayer oldLayer = (DefaultSynchroLayer)array.get(i);
			// Matches on UID or file name, and newLayer's file name must be non-null. Only the
			// file name, project name and sync number are copied, so the stored UID, checksum,
			// creation date and modification type stay. Example: stored {ID A, x.shp} and new {ID
			// B, x.shp, sync 5} leave ID A with sync 5.
			if(oldLayer.getUID().equals(newLayer.getUID()) || newLayer.getFileName().equals(oldLayer.getFileName()))
			{
				oldLayer.setFileName(newLayer.getFileName());
				oldLayer.setProjectName(newLayer.getProjectName());
				oldLayer.setModifSyncNumber(newLayer.getModifSyncNumber());	
				array.replace(i,oldLayer);
				replace = true;
				break;
			}
		}
		
		if(replace == false)
			array.add(newLayer);
		
		XMLGenerator generation = new XMLProjectFileGenerator();
		generation.generateNewXMLProjectFile(array);
		FileLayerUtilities.saveInFile(this.xmlFile.getAbsolutePath(), generation.getInputStreamXML());
		
	}
	
	/**
	 * Overwrites the file with exactly the given list, with no merge against what is already
	 * stored.
	 */
	public void storeNewXML(Array layers) throws IOException, XmlPullParserException{
		XMLGenerator generation = new XMLProjectFileGenerator();
		generation.generateNewXMLProjectFile(layers);
		FileLayerUtilities.saveInFile(this.xmlFile.getAbsolutePath(), generation.getInputStreamXML());
	}
	
	public boolean deleteLayerFromID(String ID) throws IOException,
		XmlPullParserException
	{
		Array array = this.getAllLayers();
		boolean removed = false;
		for(int i=0; i< array.size(); i++)
		{
			DefaultSynchroLayer layer = (DefaultSynchroLayer)array.get(i);
			if(layer.getUID().equals(ID))
			{
				array.remove(i);
				removed = true;
			}
		}
		// The file is rewritten only when something matched, so an unknown ID leaves the file
		// untouched and returns false.
		if(removed == true)
		{
			XMLGenerator generation = new XMLProjectFileGenerator();
			generation.generateNewXMLProjectFile(array);
			FileLayerUtilities.saveInFile(this.xmlFile.getAbsolutePath(), generation.getInputStreamXML());
		}
		return removed;
	}
}
