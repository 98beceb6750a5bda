/*
 * Holds one shared geographic profile for the terminal, keeps the synchronization listeners in
 * step with that profile's projects, and builds the local and server-side XML file paths for a
 * project. getManager creates the instance lazily and registers it with the application context
 * manager. removeManager drops the instance, so the next getManager call builds and registers a
 * fresh one. Installing a profile first removes the listeners of the base analyser type, then adds
 * a processing listener for each project that has none under its name.
 */
package org.beldanor.tellus.synchro.terminal.project;

import java.io.File;

import org.beldanor.tellus.synchro.common.data.SynchroGeograhicProfil;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.beldanor.tellus.synchro.terminal.listeners.SynchroLayerBaseAnalyserListener;
import org.beldanor.tellus.synchro.terminal.listeners.SynchroLayerListenerProcessing;
import org.openmobileis.common.context.ApplicationContextManager;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.synchro.journal.JournalManager;
import org.openmobileis.synchro.openmsp.client.OpenMSPSyncListener;
import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;

public class ProjectProfilManager {
	
	private static ProjectProfilManager manager = null ;
	
	private ProjectProfilManager (){
		
	}
	
	/**
	 * Double-checked creation: the first test skips locking once the instance exists, and the
	 * second test inside the lock stops two threads that both saw null from each creating and
	 * registering an instance.
	 */
	public static ProjectProfilManager getManager (){
		if (manager == null)
			synchronized (ProjectProfilManager.class) {
				if (manager == null){
					manager = new ProjectProfilManager ();
					ApplicationContextManager.getManager ().addManager (manager) ;
				}
			}
		return manager ;
	}

	private SynchroGeograhicProfil profilGeo = null ;
	
	public SynchroGeograhicProfil getProfilGeographic (){
		return profilGeo ;
	}

	/**
	 * Replaces the stored profile and rebuilds its listeners. The project list is read before the
	 * old listeners are removed, and a null list leaves no such listeners registered. Each
	 * listener name is the short sync name followed by the project's unique name, and a listener
	 * already registered under that name is kept rather than duplicated.
	 */
	public void addSynchroGeograhicProfil (SynchroGeograhicProfil profilGeo){
		this.profilGeo = profilGeo ;
		Array listSynchroProject = profilGeo.getAllSynchroProject ();
		this.removeAllOldListenersByClassType ();
		if (listSynchroProject != null){
			for (int i = 0 ; i < listSynchroProject.size () ; i ++){
				SynchroProject project = (SynchroProject)listSynchroProject.get (i) ;
				String name = SynchroLayerListenerProcessing.getShortSyncName () + project.getUniqueProjectName ();
				OpenMSPSyncListener listener = OpenMSPSynchroManager.getManager ().getListenerByName (name) ;
				if (listener == null)
					OpenMSPSynchroManager.getManager ().addListener (new SynchroLayerListenerProcessing (project), null) ;
			}
		}
	}
	
	/**
	 * Unregisters by sync name each listener that is a SynchroLayerBaseAnalyserListener and clears
	 * the journal log renderer held for that service name; listeners of other types stay
	 * registered.
	 */
	private void removeAllOldListenersByClassType() {
		Array array = OpenMSPSynchroManager.getManager().getAllListeners();
		if (array != null){
			for (int i = 0; i < array.size(); i ++){
				OpenMSPSyncListener listener = (OpenMSPSyncListener) array.get(i);
				if (listener instanceof SynchroLayerBaseAnalyserListener){
					OpenMSPSynchroManager.getManager().removeListenerByName(listener.getSyncName());
					JournalManager.getManager().clearJournalLogRendererForService(listener.getSyncName());
				}
			}
		}
	}

	public static void removeManager (){
			manager = null ;
	}

	
	/**
	 * Example: with xml.terminal.folder.projects set to /data/projects and unique name p1, the
	 * result is /data/projects/p1.xml on a system whose separator is a slash.
	 */
	public File getTerminalXMLProjectFile (SynchroProject project){
		String projectName = project.getUniqueProjectName() ;
		String projectsDirectory = PropertiesManager.getManager ().getProperty ("xml.terminal.folder.projects");		
		File file = new File (projectsDirectory + File.separator + projectName +".xml");
		return file ;
	}

	
	/**
	 * Unlike the terminal file, the server file sits in a per-project subfolder of the direct
	 * install path, giving installpath/p1/xmlFilename for project p1.
	 */
	public File getServerXMLProjectFile (String xmlFilename, SynchroProject project){
		String projectName = project.getUniqueProjectName() ;
		String fileAddDirectory = PropertiesManager.getManager ().getProperty ("org.openmobileis.synchro.direct.installpath");
		return new File (fileAddDirectory + File.separator + projectName + File.separator + xmlFilename);
	}
	
}
