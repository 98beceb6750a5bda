/*
 * Concrete listener that turns a merged layer list into the terminal's XML project file and
 * handles single layer files. The layer files are stored under the configured install path, in a
 * folder named after the project's unique name. replaceXMLbyNew generates and saves the XML, while
 * removeLayer and getBytesFromLayer resolve the same path scheme to delete or read one layer file.
 */
package org.beldanor.tellus.synchro.terminal.listeners;

import java.io.File;
import java.io.IOException;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.beldanor.tellus.synchro.common.utils.FileLayerUtilities;
import org.beldanor.tellus.synchro.common.xml.XMLGenerator;
import org.beldanor.tellus.synchro.common.xml.XMLProjectFileGenerator;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;

public class SynchroLayerListenerProcessing extends SynchroLayerAnalyserListener{
	public SynchroLayerListenerProcessing(SynchroProject project) {
		super(project);
	}
	
	public void replaceXMLbyNew(Array newLayersList, File xmlProjectFile)throws IOException{
		// Any Throwable from generating or saving is logged and replaced by a plain IOException,
		// the only exception this method throws.
		try{
			XMLGenerator generation = new XMLProjectFileGenerator();
			generation.generateNewXMLProjectFile(newLayersList);
			FileLayerUtilities.saveInFile(xmlProjectFile.getAbsolutePath(), generation.getInputStreamXML());
		}catch(Throwable ex){
			 LogManager.traceError(0,
		                "Error during execution of service SynchroLayerListenerProcessing, "
		                        + "replaceXMLbyNew() ERROR IN SAVING NEW XML PROJECT IN FILE : "
		                        + PropertiesManager.getManager().getProperty("xml.terminal.file.project")
		                        + " : " + ex);
			 throw new IOException("ERROR IN SAVING NEW XML PROJECT IN FILE");
		}
	}
	
	public void removeLayer(DefaultSynchroLayer layer) throws IOException{
		// Failures never reach the caller: a missing file and any Throwable are only logged.
		try{
			String projectName = getSynchroProject()
			.getUniqueProjectName();
			// The path is the install path property, a separator, the project's unique name, a
			// separator and the file name; with "/" as separator, "/data", "alpha" and "roads.shp"
			// give "/data/alpha/roads.shp".
			String inPathDelete = new StringBuffer(String.valueOf(PropertiesManager
					.getManager().getProperty(
							"org.openmobileis.synchro.direct.installpath"))).append(
					File.separator).append(projectName).append(File.separator)
					.append(layer.getFileName()).toString();
			boolean result = FileLayerUtilities.deleteFile(inPathDelete);
			if (!result) {			
				LogManager.traceError(0,
						"Server Synchro Layers : ERROR IN DELETING FILE : NOT FIND : "
								+ layer.getFileName());			
			}
		}catch(Throwable ex){
			 LogManager.traceError(0,
		                "Error during execution of service SynchroLayerListenerProcessing, "
		                        + "removeLayer() ERROR IN DELETING FILE : "
		                        + layer.getFileName()
		                        + " : " + ex);
		}
	}
	
	public byte[] getBytesFromLayer(DefaultSynchroLayer layer)throws IOException{
		try {
			String projectName = getSynchroProject()
			.getUniqueProjectName();
			
			// Uses the same path scheme as removeLayer.
			String inPathAdd = new StringBuffer(String.valueOf(PropertiesManager
					.getManager().getProperty(
							"org.openmobileis.synchro.direct.installpath"))).append(
					File.separator).append(projectName).append(File.separator)
					.append(layer.getFileName()).toString();

			return FileLayerUtilities.readFile(inPathAdd);
		} catch (IOException ex) {			
			  // Only IOException is logged and rethrown with a generic message; other exceptions
			  // pass through unchanged.
			  LogManager.traceError(0,
		                "Error during execution of service SynchroLayerListenerProcessing, "
		                        + "getStreamFromLayer() ERROR IN READING FILE : "
		                        + layer.getFileName()
		                        + " : " + ex);
		        throw new IOException("ERROR IN READING FILE");			
		}
	}

}
