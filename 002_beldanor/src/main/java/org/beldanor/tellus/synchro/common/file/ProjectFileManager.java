/*
 * Forwards every layer operation to the ProjectFileFactory given at construction, and keeps one
 * statically registered instance. registerManager stores that instance and also adds it to
 * ApplicationContextManager. getManager returns null before registration and after removeManager.
 * Only the static reference changes on register and remove; the factory of an instance is fixed at
 * construction.
 */
package org.beldanor.tellus.synchro.common.file;

import java.io.IOException;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.openmobileis.common.context.ApplicationContextManager;
import org.openmobileis.common.util.collection.Array;
import org.xmlpull.v1.XmlPullParserException;

public class ProjectFileManager {
	private ProjectFileFactory factory;
	private static ProjectFileManager manager;
	
	public ProjectFileManager(ProjectFileFactory factory){
		this.factory = factory;
	}
	
	public static ProjectFileManager getManager()
	{
		return manager;
	}
	
	/**
	 * Clears the static reference only, and leaves the ApplicationContextManager registration as
	 * it was.
	 */
	public static void removeManager(){
		manager = null;
	}
	
	public ProjectFileFactory getFactory()
	{
		return this.factory;
	}
	
	public static void registerManager(ProjectFileManager manager){
		ProjectFileManager.manager = manager;
		
		ApplicationContextManager.getManager().addManager(manager);
	}
	
	public Array getAllLayers()throws IOException, XmlPullParserException{
		return this.getFactory().getAllLayers();
	}
	
	public DefaultSynchroLayer getLayerFromID(String ID)throws IOException, XmlPullParserException{
		return this.getFactory().getLayerFromID(ID);
	}
	
	public DefaultSynchroLayer getLayerFromFileName(String fileName)throws IOException, XmlPullParserException{
		return this.getFactory().getLayerFromFileName(fileName);
	}
	
	public void storeNewLayer(DefaultSynchroLayer newLayer)throws IOException, XmlPullParserException{
		this.getFactory().storeNewLayer(newLayer);
	}
	
	public void storeNewXML(Array array)throws IOException, XmlPullParserException{
		this.getFactory().storeNewXML(array);
	}
	
	public boolean deleteLayerFromID(String ID)throws IOException, XmlPullParserException{
		return this.getFactory().deleteLayerFromID(ID);
	}
	
}
