package org.beldanor.tellus.synchro.server.listeners;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SendSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.openmobileis.common.util.codec.GeneralCoder;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberManager;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.protocol.Command;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.DataItem;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Result;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.openmsp.server.synctarget.DefaultOpenMSPSynchroTargetListener;
import org.openmobileis.synchro.openmsp.server.util.MemoryFile;
import org.openmobileis.synchro.security.auth.Credential;

/**
 * <p>Process XML Files/project requests and synchronisation
 * Just define the different abstract methods for processing the layers and XML files
 * The others are already implemented. If something more is needed, please modify their default implementation</p>
 * @see DefaultOpenMSPSynchroTargetListener for the default behavior
 */
public abstract class SynchroLayerBaseAnalyserTarget extends DefaultOpenMSPSynchroTargetListener
{

	/**
	 * @see org.openmobileis.synchro.openmsp.server.synctarget.SynchronisationTargetListener#getTargetName()
	 * @see SynchroLayerBaseAnalyserTarget
	 */
	public String getTargetName() {
		// The same name is put into every Result built in processGetCommand, so changing it
		// changes what clients receive.
		return "XMLAnalyserTarget";
	}

   /**
    * Not currently used
    * @param cred Authentication information
    * @param mapContainer map comand
    * @see SynchroLayerBaseAnalyserTarget
    * @see org.openmobileis.synchro.openmsp.server.synctarget.SynchronisationTargetListener#processMapCommand(Credential, ContainerMessage)
    */
   protected ContainerMessage processMapCommand(
			Credential cred, ContainerMessage mapContainer)
			throws OpenMSPException {
		return null;
	}

	/**
    * Not used
    * @param sessionId session identifier
    * @param cred Authentication information
    * @param syncCommand command synchronisation
    * @see SynchroLayerBaseAnalyserTarget
	 * @throws OpenMSPException 
    * @see org.openmobileis.synchro.openmsp.server.synctarget.SynchronisationTargetListener#notifySyncAction(long, Credential, Command)
	 */
	protected void notifySyncAction(long sessionId,Credential cred, Command syncCommand)  throws OpenMSPException {
		// Do nothing
	}


	/**
    * Not used
    * @param cred Authentication information
    * @param resultCommande result of process communication 
    * @see SynchroLayerBaseAnalyserTarget
	 * @throws OpenMSPException 
    * @see org.openmobileis.synchro.openmsp.server.synctarget.SynchronisationTargetListener#processResultCommand(Credential, Result)
	 */
	protected void processResultCommand(Credential cred, Result resultCommande)  throws OpenMSPException
	{
		//Do nothing
	}


   /**
    * Not used
    * @param cred Authentication information
    * @param statusCommande status of process communication
    * @see SynchroLayerBaseAnalyserTarget
	 * @throws OpenMSPException 
    * @see org.openmobileis.synchro.openmsp.server.synctarget.SynchronisationTargetListener#processStatusCommand(Credential, Status)
	 */
	protected void processStatusCommand(Credential cred, Status statusCommande) throws OpenMSPException 
	{
		//Do nothing
		
	}

	/**
    * <p>Process add request for layers</p>
    * <pre>
    * Each layer composed by an Object SynchroLayer sended with a Bytes representation
    *  for process the files. The method controls if the meta information describe the command as a layers add.
    * </pre>
    * @param cred Authentication information
    * @param addContainer Containers of commands
    * @see SynchroLayerBaseAnalyserTarget
	 * @throws OpenMSPException 
    */
	protected Status processAddCommand(
			Credential cred, ContainerMessage addContainer) throws OpenMSPException {

		// The cast stays outside the try because the catch blocks need addCommand. A wrong element
		// type therefore propagates instead of becoming a 500 status.
		RequestCommand addCommand = (RequestCommand) addContainer.getElement();
		SendSynchroLayer sendLayer = null;
		
		//To process add for Layers and Layers from XML File
		try
		{
			// The status starts at 500 and only becomes 200 after an item is processed. An empty
			// container or any other meta information returns 500. A null meta information throws
			// NullPointerException, which the last catch turns into 500.
			Status status = new Status(addCommand.getCmdId(),500);
			if(addCommand.getMetaInformation().equals("LAYERSADD"))
			{
				while(addContainer.hasMoreMessage()) {			
					DataItem item = (DataItem) addContainer.nextMessage().getElement();

					// The item data is a base64 serialized SendSynchroLayer. If any item fails,
					// the loop stops and 500 is returned, although layers from earlier items have
					// already been added.
					sendLayer = (SendSynchroLayer) unserializeData(item.getData());

					this.addLayer(sendLayer.getSynchroLayer(),sendLayer.getBytes());

					status = new Status(addCommand.getCmdId(),200);
				}
				return status;
			}else{
				return status;
			}
		}
		catch(IOException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processAddCommand() : Type IOException "+ex);
			return new Status(addCommand.getCmdId(),500);
		}
		catch(ClassNotFoundException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processAddCommand() : Type ClassNotFoundException "+ex);
			return new Status(addCommand.getCmdId(),500);
		}
		catch(Exception ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processAddCommand() : Type Exception "+ex);
			return new Status(addCommand.getCmdId(),500);
		}
		
	}

	/**
    * <p>Process delete request for layers given as Object</p>
    * @param cred Authentication information
    * @param deleteContainer Containers of commands
    * @see SynchroLayerBaseAnalyserTarget
	 * @throws OpenMSPException 
    */
	protected Status processDeleteCommand(
			Credential cred, ContainerMessage deleteContainer) throws OpenMSPException  {
		RequestCommand deleteCommand = (RequestCommand) deleteContainer.getElement();
		DefaultSynchroLayer layerToDelete = null;

		try
		{
			Status status = new Status(deleteCommand.getCmdId(),500);
			
			//----- TRAITE LAYERS ----------------------------------------------
			if(deleteCommand.getMetaInformation().equals("LAYERSDELETE"))
			{
				while(deleteContainer.hasMoreMessage()) 
				{			
					DataItem item = (DataItem) deleteContainer.nextMessage().getElement();
	
					// The item data is a base64 serialized DefaultSynchroLayer. A failure stops
					// the loop with 500, and earlier removals stay done.
					layerToDelete = (DefaultSynchroLayer)unserializeData(item.getData());
					
					this.removeLayer(layerToDelete);
	
					status = new Status(deleteCommand.getCmdId(),200);
				}
				return status;
			}else{
				return status;
			}
		}
		catch(IOException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processDeleteCommand() : Type IOException "+ex);
			return new Status(deleteCommand.getCmdId(),500);
		}
		catch(ClassNotFoundException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processDeleteCommand() : Type ClassNotFoundException "+ex);
			return new Status(deleteCommand.getCmdId(),500);
		}
		catch(Exception ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processDeleteCommand() : Type Exception "+ex);
			return new Status(deleteCommand.getCmdId(),500);
		}		
		
	}

	/**
    * <p>Process replace request for XML file (projects)
    * @param cred Authentication information
    * @param replaceContainer Containers of commands
    * @see SynchroLayerBaseAnalyserTarget
    * @throws OpenMSPException
    */
	protected Status processReplaceCommand(
			Credential cred, ContainerMessage replaceContainer)  throws OpenMSPException {

		RequestCommand replaceCommand = (RequestCommand) replaceContainer.getElement();
		Array projectLayersList = null;

		try
		{
			Status status = new Status(replaceCommand.getCmdId(),500);
			
			if(replaceCommand.getMetaInformation().equals("XMLADD"))
			{
				while(replaceContainer.hasMoreMessage()) 
				{			
					DataItem item = (DataItem) replaceContainer.nextMessage().getElement();
						
					// An item whose list deserializes to null is skipped and leaves the status as
					// it was.
					projectLayersList = (Array)unserializeData(item.getData());
					
					if(projectLayersList!=null)
					{
						// The project comes from the item's meta information, not its data. It is
						// only read when the list is non-null.
						SynchroProject syncProject = (SynchroProject)unserializeData(item.getMetaInformation());
						
						//Replace Old One with New One
						replaceXMLbyNew(projectLayersList,this.getFileFromProjectName(syncProject.getUniqueProjectName()));
						
						status = new Status(replaceCommand.getCmdId(),200);
					}
					
				}
				return status;
			}else{
				return status;
			}
		}
		catch(IOException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processReplaceCommand() : Type IOException "+ex);
			return new Status(replaceCommand.getCmdId(),500);
		}
		catch(ClassNotFoundException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processReplaceCommand() : Type ClassNotFoundException "+ex);
			return new Status(replaceCommand.getCmdId(),500);
		}
		catch(Exception ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processReplaceCommand() : Type Exception "+ex);
			return new Status(replaceCommand.getCmdId(),500);
		}		
		
	}

	/**
	 * Not used
	 * @see SynchroLayerBaseAnalyserTarget
	 * @param cred Authentication information
	 * @throws OpenMSPException 
	 */
	protected void beginProcessOpenMSpCommand(Credential cred) throws OpenMSPException {
		// Do Nothing
	}

	/**
	 * Not used
	 * @throws OpenMSPException 
	 * 
	 */
	protected ContainerMessage[] endProcessOpenMSpCommand()  throws OpenMSPException {
		// Do Nothing
		return null;
	}


	/**
	 <p> Implement the communication for the Requests Commands : XMLFile and Layers  </p>
	 * 
	* <pre>
	* Here it's implemented the download from the Server to the Terminal of the layers files.
	* To send the file it's necessary to separate the two methods (XML selected from the terminal
	* or Layers checked in the xml definition file)
	* So just two selecting request , if you need to add a selection add here in the if
	* 
	* To send the layers the request must describe :
	* - The Project Name linked to the layers
	* - The Layer to send with all informations
	* 
	* For get XML File we need :
	* - The Project Name
	* </pre>
	* @param cred Authentication information
	* @param getContainer Containers of commands
	* @see SynchroLayerBaseAnalyserTarget
	* @throws OpenMSPException 
	*/
	protected ContainerMessage[] processGetCommand(Credential cred, ContainerMessage getContainer) throws OpenMSPException {

		RequestCommand getCommand = (RequestCommand) getContainer.getElement();
		
		try
		{
			//----- TRAITE THE XML FILE REQUEST -----------------------------------
			// Take all the information from XML and use it to get the file
			if(getCommand.getMetaInformation().equals("XMLREQUEST"))
			{
				// Only the first item is read. Any further items in an XMLREQUEST are ignored.
				DataItem item = (DataItem) getContainer.nextMessage().getElement();
				
				Result result = new Result(getCommand.getCmdId(),this.getTargetName(),item.getSource());
				
				//put the new synchro number as meta-information in the result object
				long newSyncNumber = SyncNumberManager.getManager().getNextSynchroNumber().getSynchroNumber();
				result.setMetaInformation(Long.toString(newSyncNumber));
				
	  			ContainerMessage[] containerms = new ContainerMessage[2];
	  			ContainerMessage newContainer = new ContainerMessage(result);
	
				//the project is sent as the data of the dataItem
				SynchroProject project = (SynchroProject)unserializeData(item.getData());
				
				File xmlFile = this.getFileFromProjectName(project.getUniqueProjectName());
								
				// The transfer path is separator, project name, separator, file name. The DataItem
				// added next carries only xmlFile.getName() and no data, so the two must name the
				// same file.
				this.addFileToSynchro(new MemoryFile(File.separator+project.getUniqueProjectName()+File.separator+xmlFile.getName(), 
		   				 new BufferedInputStream(new FileInputStream(xmlFile)))); 
	
		  		//treat file as dataitem send box with name used for the transfer
		   		newContainer.add(new DataItem(9,"XML",xmlFile.getName(),null,null));
	
				Status status =new Status(getCommand.getCmdId(),200);
										
				// The status container always comes first and the Result container second.
				containerms[0] = new ContainerMessage(status);
				containerms[1] = newContainer;
					
				return containerms;
			}
			if(getCommand.getMetaInformation().equals("LAYERSREQUEST"))
			{
				ContainerMessage[] containerms = new ContainerMessage[2];
				ContainerMessage	newContainer = null;
				
				while(getContainer.hasMoreMessage()) 
				{
					DataItem item = (DataItem) getContainer.nextMessage().getElement();
		
					SynchroProject project = (SynchroProject) unserializeData(item.getMetaInformation());
					DefaultSynchroLayer layer = (DefaultSynchroLayer) unserializeData(item.getData());
					Result result = new Result(getCommand.getCmdId(),this.getTargetName(),item.getSource());			
					result.setMetaInformation("RESULT : Return the layers to the Terminal");			
					// Only the first item's Result heads the container. Later Results are built
					// and dropped, and every layer DataItem goes into this one container.
					if(newContainer == null)
						newContainer = new ContainerMessage(result);
	
					Status status = null;
					
					// traite la couche a envoyer et les infos necessaires sont dans le DataItem
					File file = this.getFileFromLayer(layer);			
					
					// A missing file gives a 500 status for this item, and the loop goes on with
					// the next one.
					if(!file.exists())
					{
						status =new Status(getCommand.getCmdId(),500);
					}
					else
					{
						status = new Status(getCommand.getCmdId(),200);						
						
						addFileToSynchro(new MemoryFile(File.separator+project.getUniqueProjectName()+
								File.separator+file.getName(), 
				   				 new BufferedInputStream(new FileInputStream(file)))); 
						
				   		//treat file as dataitem send box with name used for the transfer
				   		newContainer.add(new DataItem(9,"LAYER",file.getName(),null,null));
					}
					// This slot is overwritten on every pass, so only the last item's status is
					// returned.
					containerms[0] = new ContainerMessage(status);				
	
				}
				// With no items, both slots stay null.
				containerms[1] = newContainer;
					
				return containerms;
				
			}
			// Any meta information other than the two requests returns null rather than a status.
			return null;
		}
		catch(IOException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processGetCommand() : Type IOException "+ex);
			// Every error path returns a single status container whose command reference is set to
			// the command id. The success paths do not set it.
			Status status = new Status(getCommand.getCmdId(),500);
			status.setCmdRef(getCommand.getCmdId());
			ContainerMessage statusContainer = new ContainerMessage(status);
	
			ContainerMessage[] ret = new ContainerMessage[1];
			ret[0] = statusContainer;
			return ret;
		}
		catch(ServiceException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processGetCommand() : Type ServiceException "+ex);
			Status status = new Status(getCommand.getCmdId(),500);
			status.setCmdRef(getCommand.getCmdId());
			ContainerMessage statusContainer = new ContainerMessage(status);
			ContainerMessage[] ret = new ContainerMessage[1];
			ret[0] = statusContainer;
			return ret;
		}
		catch(ClassNotFoundException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processGetCommand() : Type ClassNotFoundException "+ex);
			Status status = new Status(getCommand.getCmdId(),500);
			status.setCmdRef(getCommand.getCmdId());
			ContainerMessage statusContainer = new ContainerMessage(status);
	
			ContainerMessage[] ret = new ContainerMessage[1];
			ret[0] = statusContainer;
			return ret;
		}
		catch(DatabaseException ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processGetCommand() : Type DatabaseException "+ex);
			Status status = new Status(getCommand.getCmdId(),500);
			status.setCmdRef(getCommand.getCmdId());
			ContainerMessage statusContainer = new ContainerMessage(status);
	
			ContainerMessage[] ret = new ContainerMessage[1];
			ret[0] = statusContainer;
			return ret;
		}
		catch(Exception ex)
		{
			LogManager.traceError(0,"Error during execution of service SynchroLayerAnalyserTarget, processGetCommand() : Type Exception "+ex);
			Status status = new Status(getCommand.getCmdId(),500);
			status.setCmdRef(getCommand.getCmdId());
			ContainerMessage statusContainer = new ContainerMessage(status);
			ContainerMessage[] ret = new ContainerMessage[1];
			ret[0] = statusContainer;
			return ret;
		}
		
		
		
	}

	/**
	 * Gère la deserialization du DataItem
	 * @see SynchroLayerBaseAnalyserTarget
	 * @param data base64 encoded serialized object
	 * @return the deserialized object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private Object unserializeData(String data)throws IOException,ClassNotFoundException
	{
		// A null data throws NullPointerException here. The callers turn that into a 500 status.
		byte[] b = GeneralCoder.decodeBase64(data.getBytes());
		ByteArrayInputStream bstr = new ByteArrayInputStream(b);
	 	try {
			// Each class name in the stream is checked before it is resolved. A rejected name
			// throws InvalidClassException, an IOException, so the caller's IOException branch
			// answers 500.
			ObjectInputStream ostr = new ObjectInputStream(bstr) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAcceptedClassName(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not accepted for synchronisation data");
					}
					return super.resolveClass(desc);
				}
			};					
			 return ostr.readObject();	  
	 	}finally {
	 		bstr.close();
	 	}
		
	}

	/**
	 * Tells whether a class may be read from synchronisation data
	 * @param name class name as given in the serialized stream
	 * @return true if the class belongs to the synchronisation data model
	 */
	private static boolean isAcceptedClassName(String name)
	{
		// Array class names start with one '[' per dimension. For object arrays an 'L' follows and
		// a ';' ends the name. For example, "[[Ljava.lang.String;" gives i=2, and substring(3,
		// length-1) leaves "java.lang.String".
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			// Primitive arrays such as "[I" or "[[B", and a name made only of '[', are accepted
			// without a prefix check.
			if (i >= name.length() || name.charAt(i) != 'L') {
				return true;
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		// The check matches by package prefix, so every class under java.lang. and java.util.
		// passes. A data class in any other package must be added here, or reading it fails with
		// 500.
		return name.startsWith("org.beldanor.tellus.synchro.common.")
			|| name.startsWith("org.openmobileis.common.util.collection.")
			|| name.startsWith("java.lang.")
			|| name.startsWith("java.util.");
	}

	/**
     * Methos for add a layer to a File
     * @param layer Information of the layer
     * @param myBytes byte.[] of the layers
     * @see SynchroLayerBaseAnalyserTarget
     * @throws IOException
     */
	public abstract void addLayer(DefaultSynchroLayer layer, byte[] myBytes) throws IOException;

	/**
     * 
     * @param uniqueProjectName project name information
     * @return xml file
     * @see SynchroLayerBaseAnalyserTarget
     * @throws IOException
     */
	public abstract File getFileFromProjectName(String uniqueProjectName)throws IOException;

	/**
     * Removing a layer
     * @param layerToDelete Information of the layer
     * @see SynchroLayerBaseAnalyserTarget
     * @throws IOException
     */
	public abstract void removeLayer(DefaultSynchroLayer layerToDelete)throws IOException;

	/**
     * get the Layer definition for the server
     * @param layer Information of the layer
     * @return A file corresponding to the information of the layer
     * @see SynchroLayerBaseAnalyserTarget
     * @throws IOException
     */
	public abstract File getFileFromLayer(DefaultSynchroLayer layer)throws IOException;
	
	/**
     * Replace the old XML file with a new one
     * @param projectLayersList List of information to put in new XML
     * @param xml xml file which need to be erased
     * @see SynchroLayerBaseAnalyserTarget
     * @throws IOException
     */
	public abstract void replaceXMLbyNew(Array projectLayersList,File xml) throws IOException;

}
