/*
 * Runs a two-round OpenMSP synchronization of a project's layer list between the terminal and the
 * server. startSync arms the rounds, and the first sendData call asks the server for its XML layer
 * list. receiveResultCommand replicates that list against the terminal's and leaves the new sync
 * number and the merged layer array in the session context. The next sendData call sends the
 * queued GET, DELETE and ADD layers plus the merged list, then clears the queues. endSync writes
 * the merged XML file and saves the sync number only if the status is still 200, while subclasses
 * supply the replication inputs, the conflict resolver and the XML writing.
 */
package org.beldanor.tellus.synchro.terminal.listeners;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SendSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.beldanor.tellus.synchro.terminal.project.ProjectProfilManager;
import org.beldanor.tellus.synchro.terminal.replication.SynchroLayerArrayReplication;
import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.util.PersistentPropertiesManager;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.codec.GeneralCoder;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.SynchroException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.algo.replication.ReplicationReturnData;
import org.openmobileis.synchro.algo.replication.ReplicationSAOEvent;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;
import org.openmobileis.synchro.algo.replication.SynchroConflicResolver;
import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.journal.JournalEntry;
import org.openmobileis.synchro.journal.JournalManager;
import org.openmobileis.synchro.journal.SimpleLogRenderer;
import org.openmobileis.synchro.openmsp.OpenMSPException;
import org.openmobileis.synchro.openmsp.client.DefaultOpenMSPSyncListener;
import org.openmobileis.synchro.openmsp.client.core.NumSyncManagerDB;
import org.openmobileis.synchro.openmsp.protocol.Command;
import org.openmobileis.synchro.openmsp.protocol.ContainerMessage;
import org.openmobileis.synchro.openmsp.protocol.DataItem;
import org.openmobileis.synchro.openmsp.protocol.Message;
import org.openmobileis.synchro.openmsp.protocol.RequestCommand;
import org.openmobileis.synchro.openmsp.protocol.Result;
import org.openmobileis.synchro.openmsp.protocol.Status;
import org.openmobileis.synchro.security.auth.Credential;

public abstract class SynchroLayerBaseAnalyserListener
		extends
			DefaultOpenMSPSyncListener {

	/**
	 * Install path of the synchronization conduit, taken from the descriptor in startSync.
	 */
	protected String synchroPath;
	protected SynchroProject project;
	/**
	 * True from startSync until the second round of sendData has been built; while false, sendData
	 * only flushes a pending status.
	 */
	private boolean syncGoOn = false;
	/**
	 * firstStep selects the XML request round; secondStep is set on any later call and cleared
	 * once the layer messages are built.
	 */
	private boolean firstStep = false;
	private boolean secondStep = false;

	/**
	 * Status produced by receiveResultCommand, held until the next sendData call attaches it to
	 * the outgoing message; null means nothing is pending.
	 */
	private Status resultStatus=null;
	public SynchroLayerBaseAnalyserListener(SynchroProject project) {
		// Assigned before anything else because getSyncName reads the project; with a null project
		// the sync name is null.
		this.project = project;
		PersistentPropertiesManager.getManager()
		.getProperty(getSyncName(), "synchroStatus");
		
		// The renderer is registered under the same per-project sync name that
		// notifySynchroFailure uses for its journal entries.
		JournalManager
				.getManager()
				.registerJournalLogRenderer(
						new SimpleLogRenderer(getSyncName(), project
								.getUniqueProjectName()));
	}

	public SynchroProject getSynchroProject() {
		return project;
	}

	public void startSync(Credential cred, SynchroDescriptor synchrodescriptor)
			throws OpenMSPException {

		super.startSync(cred, synchrodescriptor);
		synchroPath = synchrodescriptor.getSynchroConduit().getIntallPath();
		// Arms both rounds: the next sendData sends the XML request, and the call after it sends
		// the layer changes.
		syncGoOn = true;
		firstStep = true;

	}

	public void sendData(Message message) throws OpenMSPException {
		// A status left by receiveResultCommand is attached before the syncGoOn check, so it still
		// goes out after both rounds have finished.
		if(resultStatus!=null){
			message.add(new ContainerMessage(resultStatus));
			resultStatus = null;
		}
		if(!syncGoOn){
			return;
		}
		try {
			if (firstStep) {
				Command getCommand = new Command(2,
						getSyncName(),"XMLAnalyserTarget" );

				getCommand.setMetaInformation("XMLREQUEST");			

				// The terminal's current stored sync number for this service is sent as the source
				// session ID.
				long ns = NumSyncManagerDB.getManager()
				.getSyncNumberForService(getSyncName());
				getCommand.setSourceSessionID(ns);

				DefaultOpenMSPSyncListener.addCredentialToCommand(null,
						getCommand);

				ContainerMessage getContainer = new ContainerMessage(
						getCommand);

				SynchroProject project = getSynchroProject();

				// The whole project object is Java-serialized and base64-encoded into the data
				// item.
				getContainer.add(new DataItem(9,
						"synchroProject",
						new String(GeneralCoder
								.encodeBase64(serializeObject(project))),
								new String(getSyncName()), new String(getTargetName())));

				message.add(getContainer);
				firstStep = false;
			} else {
				// Reached only on calls after the first round, so one call never builds both
				// rounds.
				secondStep = true;
			}
			if (secondStep) {
				SynchroProject project = getSynchroProject();
				SessionContext context = SessionContextManager
						.getManager().getSessionContext();

				Command getCommand = new Command(2,
						getSyncName(),getTargetName() );

				getCommand.setMetaInformation("LAYERSREQUEST");			

				long ns = NumSyncManagerDB.getManager()
				.getSyncNumberForService(getSyncName());
				getCommand.setSourceSessionID(ns);

				DefaultOpenMSPSyncListener.addCredentialToCommand(null,
						getCommand);

				ContainerMessage getContainer = new ContainerMessage(
						getCommand);

				// Layers queued by addGETLayer each become their own item, pairing the serialized
				// project with the serialized layer; the container is added only when the queue
				// exists.
				Array gettedLayers =  (Array) context
				.getAttribute(getNamedSessionGETLayer());
				if(gettedLayers!=null){
					for (int i = 0; i < gettedLayers.size(); i++) {	
						getContainer.add(new DataItem(
								9,
								new String(GeneralCoder
										.encodeBase64(serializeObject(project))),
										new String(GeneralCoder
												.encodeBase64(serializeObject(gettedLayers.get(i)))),
												new String(getSyncName()), new String(getTargetName())));	
					}	

					message.add(getContainer);				
				}		

				// This command bundles the delete, add and XML sub-requests in one container and
				// reuses the sync number ns read above.
				Command syncCommand = new Command(1,
						getSyncName(),getTargetName());

				syncCommand.setSourceSessionID(ns);

				DefaultOpenMSPSyncListener.addCredentialToCommand(null,
						syncCommand);

				ContainerMessage syncContainer = new ContainerMessage(
						syncCommand);

				RequestCommand newCommand = null;
				ContainerMessage newContainer = null;
				
				// DELETE
				newCommand = new RequestCommand(5);
				newCommand.setMetaInformation("LAYERSDELETE");
				newContainer = new ContainerMessage(
						newCommand);
				
				// Layers queued by addDELETELayer; the delete container is left out when nothing
				// was queued.
				Array deletedLayers =  (Array) context
				.getAttribute(getNamedSessionDELETELayer());

				if(deletedLayers!=null){
					for (int i = 0; i < deletedLayers.size(); i++) {						
						newContainer
						.add(new DataItem(
								9,
								"DeleteLayers",
								new String(GeneralCoder.encodeBase64(serializeObject(deletedLayers.get(i)))),
								new String(getSyncName()),
								new String(getTargetName())));
						}

					syncContainer.add(newContainer);
				}
				
				// ADD
				newCommand = new RequestCommand(3);
				newCommand.setMetaInformation("LAYERSADD");
				newContainer = new ContainerMessage(
						newCommand);
				// SendSynchroLayer objects queued by addADDLayer, each carrying the layer file
				// bytes; the add container is left out when nothing was queued.
				Array addedLayers = (Array) context
				.getAttribute(getNamedSessionADDLayer());

				if (addedLayers != null) {
					for (int i = 0; i < addedLayers
					.size(); i++) {						
						newContainer
						.add(new DataItem(
								9,
								"AddLayers",
								new String(GeneralCoder.encodeBase64(serializeObject(addedLayers.get(i)))),
								new String(getSyncName()),
								new String(getTargetName())));					
						}

					syncContainer.add(newContainer);
				}			

				newCommand = new RequestCommand(
						4);
				newCommand.setMetaInformation("XMLADD");
				newContainer = new ContainerMessage(
						newCommand);

				// Merged list left by receiveResultCommand; unlike the other sub-requests, this
				// container is added even when the list is absent, and then it carries no item.
				Array array = (Array) context
				.getAttribute(getNamedSessionNewListLayersForXML());

				if (array != null) {
					newContainer
					.add(new DataItem(9,
							new String(
									GeneralCoder
									.encodeBase64(serializeObject(project))),
									new String(
											GeneralCoder
											.encodeBase64(serializeObject(array))),
											new String(getSyncName()), new String(getTargetName())));
				}

				syncContainer.add(newContainer);

				message.add(syncContainer);
				// Only the GET, DELETE and ADD queues are cleared; the new sync number and the
				// merged list stay in the session for endSync.
				secondStep = false;
				syncGoOn=false;	
				reinitSessions();

			}	
		} catch (IOException ex) {		
			// IOException, including a serialization failure, maps to status 420 and other
			// failures map to 500; flags are not reset here, so a later sendData call rebuilds the
			// round that failed.
			setSynchroStatus(420);
			LogManager
					.traceError(
							0,
							"Error during execution of service SynchroLayerBaseAnalyserListener, "
									+ "sendData() : Type IOException " + ex);
		} catch (OpenMSPException ex) {
			setSynchroStatus(500);
			LogManager
					.traceError(
							0,
							"Error during execution of service SynchroLayerBaseAnalyserListener, "
									+ "sendData() : Type OpenMSPException " + ex);
		} catch (Exception ex) {
			setSynchroStatus(500);
			LogManager
					.traceError(
							0,
							"Error during execution of service SynchroLayerBaseAnalyserListener, "
									+ "sendData() : Type Exception " + ex);
		}

	}

	/**
	 * Define a unic name for synchronization. Needed by persistent journal
	 * Synchro unic name.X.uniqueProjectName
	 */
	public String getSyncName() {
		// Example: a project whose unique name is "alpha" gives "XMLList.alpha", the key used for
		// the journal, the sync number store and the commands.
		if (project != null) {
			return new StringBuffer().append("XMLList.")
					.append(project.getUniqueProjectName()).toString();

		} else {
			return null;
		}
	}
	
	public static String getShortSyncName(){
		// Prefix shared by every per-project sync name, available without an instance.
		return "XMLList.";
	}

	public String getTargetName() {
		return "XMLAnalyserTarget";
	}

	/**
	 * Receive result command.
	 */
	public void receiveResultCommand(ContainerMessage resultContainer,
			ContainerMessage initialCommand) throws OpenMSPException {

		Result result = (Result) resultContainer.getElement();

		// Each data item is handled separately and resultStatus is overwritten per item, so the
		// status of the last item is the one sent back.
		while (resultContainer.hasMoreMessage()) {

			DataItem item = (DataItem) resultContainer.nextMessage()
					.getElement();
			try {

				// Only items labelled XML trigger replication; any other item just yields a 200
				// status.
				if (item.getMetaInformation().equals("XML")) {
					// The server's new sync number comes from the result's meta information, so
					// "42" becomes 42; a non-numeric value throws NumberFormatException, which is
					// caught below as status 500.
					long newSyncNumber = Long.parseLong(result.getMetaInformation());
					long currentSyncNumber = NumSyncManagerDB.getManager()
					.getSyncNumberForService(getSyncName());

					SynchroAtomicObject[] AOlistServer = getListAOServerForReplication(item
							.getData());
					SynchroAtomicObject[] AOlistTerminal = getListAOTerminalForReplication();

				
					SynchroLayerArrayReplication replication = new SynchroLayerArrayReplication(
							getConflictResolver());
					// Replication is measured against the currently stored sync number, which is
					// changed only in endSync, not here.
					ReplicationReturnData returnData = replication.replicates(
							AOlistTerminal, AOlistServer, currentSyncNumber);
					processReplicationReturnData(returnData);
					SessionContext context = SessionContextManager
					.getManager().getSessionContext();

					// The sync number and the merged list are parked under per-project session
					// keys; the next sendData sends the list and endSync commits both.
					context.setAttribute(getNamedSessionNewSyncNumber(),
							Long.toString(newSyncNumber));
					Array array = this
					.generateNewArrayLayersForXML(
							AOlistServer, returnData
							.getServerSideModificationList());	

					context.setAttribute(getNamedSessionNewListLayersForXML(),
							array);	
				}

				// SEND THE RESULT...
				resultStatus =new Status(result.getCmdId(),200);			

			} catch (SynchroException ex) {
				LogManager
						.traceError(
								0,
								"Error during execution of service SynchroLayerBaseAnalyserListener, "
										+ "receiveResultCommand() : Type SynchroException " + ex);
				resultStatus = new Status(result.getCmdId(),500);
				setSynchroStatus(500);

			}catch (Exception ex) {
				LogManager
				.traceError(
						0,
						"Error during execution of service SynchroLayerBaseAnalyserListener, "
						+ "receiveResultCommand() : Type Exception " + ex);
				resultStatus = new Status(result.getCmdId(),500);
				setSynchroStatus(500);
			}
		}

	}

	/*
	 * End of open mSP synchronization.
	 */
	public void endSync() throws OpenMSPException {		
	
			try {
				// Commits only when no earlier step has set a failure status.
				if(getSynchroStatus()==200){
					SessionContext context = SessionContextManager
					.getManager().getSessionContext();
					
					String newSyncNumberStr = (String) context
							.getAttribute(getNamedSessionNewSyncNumber());
					
					Array newLayers =(Array)context
							.getAttribute(getNamedSessionNewListLayersForXML());
					
					
					// The XML file is written before the sync number is saved, so if writing fails
					// the stored number keeps its old value and the catch below marks the run 500.
					replaceXMLbyNew(newLayers,ProjectProfilManager.getManager().getTerminalXMLProjectFile(
									getSynchroProject()));
							NumSyncManagerDB.getManager()
							.saveSyncNumberForService(
									Long.parseLong(newSyncNumberStr),
									getSyncName());
							context
							.removeAttribute(getNamedSessionNewSyncNumber());
					context
							.removeAttribute(getNamedSessionNewListLayersForXML());
				}else{
					// The failure path removes the parked sync number and list so that a later run
					// does not find them.
					setSynchroStatus(500);
					SessionContext context = SessionContextManager
					.getManager().getSessionContext();
					
					if(context
							.getAttribute(getNamedSessionNewSyncNumber())!=null){
						context
						.removeAttribute(getNamedSessionNewSyncNumber());
					}
					if(context
							.getAttribute(getNamedSessionNewListLayersForXML())!=null){
						context
						.removeAttribute(getNamedSessionNewListLayersForXML());
						
					}
					
				}

			} catch (Exception ex) {
				LogManager
						.traceError(
								0,
								"Error during execution of service SynchroLayerBaseAnalyser, "
										+ "endSync() ERROR IN SAVING NEW XML PROJECT IN FILE : "
										+ PropertiesManager.getManager().getProperty("xml.terminal.file.project")
										+ " : " + ex);
				setSynchroStatus(500);
			}
		
		// Runs after both branches and after a caught exception.
		super.endSync();
	}

	public void receiveStatusCommand(Status statusCommande,ContainerMessage initialCommand)throws OpenMSPException {
		// Any status from the server other than 200 counts as a failure.
		if(statusCommande.getStatus()!=200)
			notifySynchroFailure(statusCommande);
	}

	public void notifySynchroFailure(Status status) {
		setSynchroStatus(500);
		// Known codes get their own journal message: 1003 is an authentication error, 1002 an
		// unknown server, and 420 a write error because the device is full; any other code is
		// journaled as 500.
		if (status.getStatus() == 1003)
			JournalManager
					.getManager()
					.saveJournalEntry(getSyncName(),
							JournalEntry.ERROR_SYNC,
							"Erreur d'authentification",
							1003);
		else if (status.getStatus() == 1002)
			JournalManager.getManager().saveJournalEntry(getSyncName(),
					JournalEntry.ERROR_SYNC, "Erreur, Serveur Inconnu",
					1002);
		else if (status
				.getStatus() == 420)
			JournalManager
					.getManager()
					.saveJournalEntry(getSyncName(),
							JournalEntry.ERROR_SYNC,
							"Erreur d'\u00e9criture, device full",
							420);
		else
			JournalManager
					.getManager()
					.saveJournalEntry(getSyncName(),
							JournalEntry.ERROR_SYNC, "Echec",
							500);
	}
	
	// NEED TO OVERRIDE
	/**
	 * Processes the result of the replication between terminal and server layers.
	 */
	public abstract void processReplicationReturnData(ReplicationReturnData returnData)
	throws IOException;	
	
	/**
	 * Retrieves the atomic objects of the terminal layer list.
	 */
	public abstract SynchroAtomicObject[] getListAOTerminalForReplication()
			throws Exception;

	/**
	 * Retrieves the atomic objects of the server layer list from its XML content.
	 */
	public abstract SynchroAtomicObject[] getListAOServerForReplication(
			String xmlContent) throws Exception;

	/**
	 * Returns the resolver used to solve replication conflicts.
	 */
	public abstract SynchroConflicResolver getConflictResolver()
			throws Exception;

	/**
	 * Replace the event which are contained by array, and generate new xml
	 */
	public abstract Array generateNewArrayLayersForXML(
			SynchroAtomicObject[] serverAOList,
			ReplicationSAOEvent[] serverSideModificationList)
			throws Exception;

	/**
	 * Saves the new list of layers in the XML file of the current profile.
	 */
	public abstract void replaceXMLbyNew(Array newLayersList, File xmlProjectFile)throws IOException;

	/**
	 * Queues a layer to be fetched in the second sendData round; the list is created on first use
	 * and stored back under the per-project key, and duplicates are not filtered.
	 */
	protected void addGETLayer(DefaultSynchroLayer myLayer) {
		SessionContext context = SessionContextManager
				.getManager().getSessionContext(); 

		Array gettedLayers = (Array) context
		.getAttribute(getNamedSessionGETLayer());
		if (gettedLayers == null) {
			gettedLayers = new Array();
		}
		gettedLayers.add(myLayer);
		context
		.setAttribute(getNamedSessionGETLayer(),
				gettedLayers);		

	}

	/**
	 * Queues a layer for the LAYERSDELETE sub-request of the second round; the list is created on
	 * first use.
	 */
	protected void addDELETELayer(DefaultSynchroLayer myLayer){
		SessionContext context = SessionContextManager
				.getManager().getSessionContext(); 
		Array deletedLayers = (Array) context
		.getAttribute(getNamedSessionDELETELayer());
		if (deletedLayers == null) {
			deletedLayers = new Array();
		}
		deletedLayers.add(myLayer);
	
		context
		.setAttribute(getNamedSessionDELETELayer(),
				deletedLayers);
	}

	protected void addADDLayer(DefaultSynchroLayer myLayer,byte[]myBytes) {
		// The layer is wrapped with its file bytes and the project's unique name, so the ADD
		// sub-request carries the file content itself.
		SendSynchroLayer sendLayer = new SendSynchroLayer(myLayer,
				myBytes, getSynchroProject()
						.getUniqueProjectName());
		SessionContext context = SessionContextManager
				.getManager().getSessionContext(); 
		Array addedLayers = (Array) context
		.getAttribute(getNamedSessionADDLayer());
		if (addedLayers == null) {
			addedLayers = new Array();
		}

		addedLayers.add(sendLayer);
		context
		.setAttribute(getNamedSessionADDLayer(),
				addedLayers);

	}

	/**
	 * Called once the second round is built; the new sync number and the merged list are left for
	 * endSync.
	 */
	private void reinitSessions(){
		SessionContext context = SessionContextManager
		.getManager().getSessionContext(); 	
		if(context.getAttribute(getNamedSessionDELETELayer())!=null){
			context.removeAttribute(getNamedSessionDELETELayer());
			
		}
		if(context.getAttribute(getNamedSessionADDLayer())!=null){
			context.removeAttribute(getNamedSessionADDLayer());
			
		}
		if(context.getAttribute(getNamedSessionGETLayer())!=null){
			context.removeAttribute(getNamedSessionGETLayer());
		}
	}
	
	private String getNamedSessionNewSyncNumber(){
		// Keys carry the project's unique name as a suffix, such as "NewSyncNumber_Synchro.alpha",
		// so listeners for different projects sharing one session context keep separate entries.
		return new StringBuffer()
		.append("NewSyncNumber_Synchro")
		.append(".").append(project.getUniqueProjectName()).toString();
	}
	private String getNamedSessionNewListLayersForXML(){
		return new StringBuffer()
		.append("NewListLayersForXML_Synchro")
		.append(".").append(project.getUniqueProjectName()).toString();
	}
	
	private String getNamedSessionGETLayer(){
		return new StringBuffer()
		.append("GETLayer_Synchro")
		.append(".").append(project.getUniqueProjectName()).toString();
	}
	private String getNamedSessionDELETELayer(){
		return new StringBuffer()
		.append("DELETELayer_Synchro")
		.append(".").append(project.getUniqueProjectName()).toString();
	}
	private String getNamedSessionADDLayer(){
		return new StringBuffer()
		.append("ADDLayer_Synchro")
		.append(".").append(project.getUniqueProjectName()).toString();
	}
	/**
	 * Java-serializes obj into an in-memory buffer and returns its bytes, which callers
	 * base64-encode.
	 */
	private byte[] serializeObject(Object obj) throws IOException {
		ByteArrayOutputStream bstr = new ByteArrayOutputStream();
		ObjectOutputStream ostr = null;
		try {
			ostr = new ObjectOutputStream(bstr);
			// A non-serializable object makes writeObject throw NotSerializableException, an
			// IOException, which sendData turns into status 420.
			ostr.writeObject(obj);
		} finally {
			bstr.flush();
			bstr.close();
		}
		return bstr.toByteArray();
	}
}
