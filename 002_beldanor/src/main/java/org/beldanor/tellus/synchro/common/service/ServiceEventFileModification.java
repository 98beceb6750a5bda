package org.beldanor.tellus.synchro.common.service;

import java.io.File;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.EventFileModification;
import org.beldanor.tellus.synchro.common.file.ProjectFileManager;
import org.beldanor.tellus.synchro.common.file.XMLProjectFileFactory;
import org.beldanor.tellus.synchro.terminal.listeners.SynchroLayerListenerProcessing;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberManager;
import org.openmobileis.synchro.openmsp.client.core.NumSyncManagerDB;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Applies one file event to the project's XML layer file. All work happens in the constructor, so
 * a failed event surfaces as a constructor exception.
 */
public class ServiceEventFileModification {

	
	/**
	 * Default CONSTRUCTOR
	 * @param eventFile : object to access to information about the event to treat
	 * @throws Exception 
	 */
	public ServiceEventFileModification(EventFileModification eventFile) throws Exception {

		try {

			// Analyzing the object to detect whether he is empty or not
			if(eventFile == null){				
				throw new Exception("Object sended is NULL");
			}			
				
			String projectName = eventFile.getProjectName();

			// Write/read Project to fill ProjectFileManager (allows to write in xml file, and to delete, modify and create layer from/to xml file)
			// Side 0 is the terminal, side 1 the server
			String projectsDirectory = null;
			// The side picks which properties key holds the projects folder: terminal for
			// SIDE_CLIENT, server for SIDE_SERVER.
			if(eventFile.getSideModification() == EventFileModification.SIDE_CLIENT){
				projectsDirectory = PropertiesManager.getManager().getProperty("xml.terminal.folder.projects");
			}else if(eventFile.getSideModification() == EventFileModification.SIDE_SERVER){
				projectsDirectory = PropertiesManager.getManager().getProperty("xml.server.folder.projects");
			}
			File xmlProjectFile = new File(projectsDirectory + File.separator + projectName + ".xml");
			if(!xmlProjectFile.exists()){
				// Ensures the project file exists before a manager is registered on it.
				xmlProjectFile.createNewFile();
			}
			//Register the new manager for this current project file
			ProjectFileManager.registerManager(new ProjectFileManager(new XMLProjectFileFactory(xmlProjectFile)));

			// Creating layer to handle ProjectFileManager
			if((eventFile.getActionType() == EventFileModification.ACTION_ADD) || (eventFile.getActionType() == EventFileModification.ACTION_REPLACE)){
				// event file to be created OR modified -> new file to be stored
				DefaultSynchroLayer layer = constructSynchroLayer(eventFile);	
				// ADD and REPLACE take the same path: both store a fresh layer stamped with the
				// current sync number.
				ProjectFileManager.getManager().storeNewLayer(layer);
			}else if(eventFile.getActionType() == EventFileModification.ACTION_DELETE){ 
				// event file to be deleted
				DefaultSynchroLayer layer = ProjectFileManager.getManager().getLayerFromFileName(eventFile.getFileName());
				// Deleting a file that has no layer is a no-op.
				if(layer!= null){
					ProjectFileManager.getManager().deleteLayerFromID(layer.getUID());
				}
			}else{
				// Any other action type is rejected, but only after the project file was created
				// and its manager registered.
				throw new Exception("Object empty");
			}
			

		} catch (ClassNotFoundException ex) {
			// ClassNotFoundException is logged, then replaced by a plain Exception that does not
			// carry the original as cause.
			LogManager.traceError(0, "Error during execution of service ProjectModificationServiceListener, run() : unserializeData ERROR : "+ex);
			throw new Exception("Object not corresponding a EventFileModification");
		}catch (XmlPullParserException ex) {
			LogManager.traceError(0, "Error during execution of service ProjectModificationServiceListener, run() : XMLParser ERROR : "+ex);
			throw ex;
		}catch (Exception ex) {
			LogManager.traceError(0, "Error during execution of service ProjectModificationServiceListener, run() : Exception ERROR : "+ex);
			throw ex;
		}		
	}



	/**
	 * On the server side this gives the next number, so current 41 yields 42. On the client side
	 * it is the number stored for the service named by short sync name plus project name. Any
	 * other side throws DatabaseException.
	 */
	private long getCurrentSyncNumber(EventFileModification event) throws DatabaseException{
		if(event.getSideModification() == EventFileModification.SIDE_SERVER){
			return (SyncNumberManager.getManager().getCurrentSynchroNumber() + 1);
		}else if(event.getSideModification() == EventFileModification.SIDE_CLIENT){
			String service = SynchroLayerListenerProcessing.getShortSyncName()+event.getProjectName(); 
			return NumSyncManagerDB.getManager().getSyncNumberForService(service);
		}
		throw new DatabaseException("SIDE TO GET SYNC_NUMBER NOT FOUND !!");
	}



	/**
	 * Creation date and modification number get the same sync number, so a new layer reads as
	 * created and last modified in the same sync.
	 */
	private DefaultSynchroLayer constructSynchroLayer(EventFileModification event) throws Exception {
		DefaultSynchroLayer layer = new DefaultSynchroLayer();
		layer.setFileName(event.getFileName());
		layer.setProjectName(event.getProjectName());


		// Getting the current Sync_Number !!
		long currentSyncNumber = getCurrentSyncNumber(event);
	
		layer.setCreationDate(currentSyncNumber);
		layer.setModifSyncNumber(currentSyncNumber);

		return layer;
	}
}
