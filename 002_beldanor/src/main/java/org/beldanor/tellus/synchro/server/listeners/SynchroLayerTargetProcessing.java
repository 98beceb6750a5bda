package org.beldanor.tellus.synchro.server.listeners;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.utils.FileLayerUtilities;
import org.beldanor.tellus.synchro.common.xml.XMLGenerator;
import org.beldanor.tellus.synchro.common.xml.XMLProjectFileGenerator;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.UniqueIdGenerator;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;

/**
 * <p> 
 * This class is for define the CRUD behavior on XML/Layers
 * For Tellus it's necessary to change this class for your own need
 * </p>
 * @see SynchroLayerBaseAnalyserTarget
 */
public class SynchroLayerTargetProcessing extends SynchroLayerBaseAnalyserTarget
{

	/**
    * <p> Add a layer to the server
    * The data sent from the client side is stored on the server
    *
    * This method is for choose the directory where the file should be save
    * </p>
    * @param layer Information of the layer
    * @param myBytes byte.[] of data of the Layers, these data and Layers information are from the client side
    * @see SynchroLayerBaseAnalyserTarget
    * @throws IOException
    */
	public void addLayer(DefaultSynchroLayer layer,byte[] myBytes) throws IOException 
	{
		// Every Throwable becomes an IOException carrying the original message. The base class
		// then answers 500.
		try
		{
			String completeFilePath = null;
			
			if(layer!=null)
			{
				completeFilePath = this.getFilePath(layer);
			}else{
				//If the information was send without any layer, it's saved in a tempory folder
				File directory = new File(PropertiesManager.getManager().getProperty("tempory.server.layers.added")); 
				// This branch runs only for a null layer. The folder comes from
				// "tempory.server.layers.added". mkdir creates only the last level, so its parent
				// must already exist. The file gets a generated unique name with no extension.
				if(!directory.exists())
				{
					directory.mkdir();
				}
				completeFilePath = directory+File.separator+ UniqueIdGenerator.getManager().getNewStringID();

				LogManager.traceDebug(0,"SynchroLayerTargetProcessing addLayer(), layer sended was NULL, File corresponding added in the tempory folder with a tempory name : "+completeFilePath);
			}
			
			//Register the layer
			FileLayerUtilities.saveInFile(completeFilePath, new ByteArrayInputStream(myBytes));
			
		}
		catch (Throwable ex)
		{
			LogManager.traceError(0,	"Error during execution of service SynchroLayerTargetProcessing, addLayer() : "+ex);
			throw new IOException(ex.getMessage());
		} 
	}

	/**
	* Get a file from the server
	* project should be saved on the server side
	* 
	* @param projectName From the project find the correspondent xml file
	* @throws IOException
	* @see SynchroLayerBaseAnalyserTarget
	*/
	public File getFileFromProjectName(String projectName) throws IOException
	{
		try
		{
			String projectsDirectory =  PropertiesManager.getManager().getProperty("xml.server.folder.projects");
			
			if(projectsDirectory == null)
				throw new IOException("Property xml.server.folder.projects not define !!!");
			
			File file = new File(projectsDirectory + File.separator + projectName + ".xml");
			// The containment check runs before createNewFile. A project name containing ".."
			// therefore cannot create a file outside the projects folder.
			if(!isInside(file,new File(projectsDirectory)))
				throw new IOException("Project file outside the projects folder : "+file);
			
			// An unknown project gets a new empty file, so an XMLREQUEST for it sends an empty
			// file instead of failing.
			if(!file.exists())
			{
				file.createNewFile();
			}
			
			return file;
			
		}
		catch(Throwable ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerTargetProcessing, getFileFromProjectName() : "+ex);
			// The cause is only logged. The thrown IOException has no message.
			throw new IOException();
		}
		
	}

	/**
	* Method For removing a layer
    * @param layerToDelete Information of the layer
    * @see SynchroLayerBaseAnalyserTarget
	* @throws IOException
	*/
	public void removeLayer(DefaultSynchroLayer layerToDelete)throws IOException
	{
		try
		{
			// getFilePath throws for paths outside the folder. That is caught below and only
			// logged, so removeLayer never throws.
			boolean result = FileLayerUtilities.deleteFile(getFilePath(layerToDelete));
			
			if(!result)
				LogManager.traceError(0,"Client Synchro Layers : ERROR IN DELETING FILE : NOT FIND : "+layerToDelete.getFileName());
		}
		catch (Throwable ex)
		{
			LogManager.traceError(0,
					"Error during execution of service SynchroLayerTargetProcessing, removeLayer() : "
							+ ex);
		}
	}

	/**
	* Return the path of the file corresponding to the layer
    * @param layer Information of the layer
    * @return File path for the correspondant layer
    * @throws IOException if the path leaves the projects folder
	 */
	private String getFilePath(DefaultSynchroLayer layer) throws IOException
	{
		// If "projects.server.folder" is not set, new File(null) throws NullPointerException, not
		// IOException.
		File directory = new File(PropertiesManager.getManager().getProperty("projects.server.folder")); 
		
		String path = directory + File.separator + layer.getProjectName() + File.separator + layer.getFileName();
		if(!isInside(new File(path),directory))
			throw new IOException("Layer path outside the projects folder : "+path);
		return path;
	}

	/**
	* Whether the file, once its ".." segments are resolved, lies under the folder
	 */
	private static boolean isInside(File file,File folder)
	{
		// normalize resolves ".." by name only and does not follow links. Path.startsWith compares
		// whole name elements, so "/srv/projects2/a" is not inside "/srv/projects".
		return file.getAbsoluteFile().toPath().normalize().startsWith(folder.getAbsoluteFile().toPath().normalize());
	}

	/**
	* Get the file corresponding to the layer
    * @param layer Information of the layer
    * @return File for the correspondant layer
    * @throws IOException
    */
	public File getFileFromLayer(DefaultSynchroLayer layer)throws IOException
	{
		File file = new File(getFilePath(layer));
		
		// Because this throws on a missing file, a LAYERSREQUEST for such a layer ends with the
		// single 500 error response. The base class's per-item 500 branch is never reached.
		if(!file.exists())
		{	
			LogManager.traceError(0,"Error during execution of service SynchroLayerTargetProcessing, getFileFromLayer() FILE NOT FOUND !! pathFile : "+file.getAbsolutePath());
			throw new IOException();
		}
	
		return file;
	}


	/**
	* Replace the old XML information with a new one
	* @param newlayers List of information to put in new XML
    * @param xmlFile xml which need to be erase
	 */
	public void replaceXMLbyNew(Array newlayers,File xmlFile) throws IOException
	{
		try {
			XMLGenerator generation = new XMLProjectFileGenerator();
			// The XML is fully generated before the file is written. A generation failure leaves
			// the existing file unchanged.
			generation.generateNewXMLProjectFile(newlayers);
			
			FileLayerUtilities.saveInFile(xmlFile.getAbsolutePath(), generation.getInputStreamXML());
		} catch (Throwable ex) {
			LogManager.traceError(0,"Error during execution of service SynchroLayerTargetProcessing, replaceXMLbyNew() : "+ex);
			throw new IOException();
		}
		
	}
}
