/*
 * Downloads project layer files over BitTorrent and opens the project once every download has been
 * counted off. startBittorrentSynchro parses each project's terminal XML into layers and makes one
 * client per layer whose file name ends in .torrent. It keeps the clients in arrayClientBitt and
 * counts them in count. Each client gets a SIGBittorrentStorageListener that calls
 * removeClientBittorrent on completion. When the count reaches zero, the subclass's
 * openBittorrentProject runs and reset stops and clears all clients.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.beldanor.bittorrent.client.ClientBittorrent;
import org.beldanor.bittorrent.client.BeldaNorClientBittorrent;
import org.beldanor.bittorrent.client.BeldaNorStorageListener;
import org.beldanor.tellus.exception.SIGException;
import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.SynchroGeograhicProfil;
import org.beldanor.tellus.synchro.common.data.SynchroProject;
import org.beldanor.tellus.synchro.common.xml.ParseXMLProject;
import org.beldanor.tellus.synchro.terminal.project.ProjectProfilManager;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.synchro.algo.replication.SynchroAtomicObject;

public abstract class AbsBittorrentSyncFactory extends AbsSyncFactory{

		/**
		 * Clients of the current run; emptied by reset.
		 */
		private Array arrayClientBitt=new Array();
	    /**
	     * Downloads still outstanding. For example, three torrent layers start it at 3, and the
	     * third completion brings it to 0.
	     */
	    private int count = 0;
	    
	    public void startBittorrentSynchro()throws SIGException{
        	try{
				SynchroGeograhicProfil profil = ProjectProfilManager.getManager().getProfilGeographic();
				Array projects = profil.getAllSynchroProject();
				// Stops and clears the clients of an earlier run before the layers of every
				// project are gathered.
				reset();
				for(int j=0;j<projects.size();j++){
					SynchroProject project = (SynchroProject)projects.get(j);		
					File terminalXML = ProjectProfilManager.getManager().getTerminalXMLProjectFile(project);
					
					ParseXMLProject parser = new ParseXMLProject(new FileReader(terminalXML));
					SynchroAtomicObject listAO[] = parser.parse();
					// Each project's files go under installpath/projectName, e.g. /data/sync/P1
					// for a project named P1. Both the .torrent file and its download directory
					// come from this path.
					String directory = new StringBuffer(String.valueOf(PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath"))).append(File.separator).append(project.getUniqueProjectName()).toString();
						
					for(int i=0;i<listAO.length;i++){
						DefaultSynchroLayer layer = (DefaultSynchroLayer)listAO[i];
						synchronized (layer) {
								if(layer.getFileName().endsWith(".torrent")){
									ClientBittorrent client = new BeldaNorClientBittorrent(new StringBuffer(directory).append(File.separator).append(layer.getFileName()).toString(),directory);
									arrayClientBitt.add(client);
									count++;
								}
						}
	 				}
				}
				
				for (int i=0; i<arrayClientBitt.size();i++) {
					ClientBittorrent client = (ClientBittorrent)arrayClientBitt.get(i);
					synchronized (client) {
						// The listener is attached before the completeness check, so a completion
						// reported later reaches removeClientBittorrent through it.
						client.buildStorage(new SIGBittorrentStorageListener(client,this));
						// The tracker starts only for downloads that are not already complete; a complete one is counted off at once.
						if(!client.isCompleteDownload()){
							client.startClientTracker();
						}else removeClientBittorrent(client);
					}
				}	
		    }
		    catch(Exception ex){
		        // Any failure, such as a missing terminal XML file, is wrapped in SIGException.
		        // Clients added before the failure stay in the array.
		        throw new SIGException(ex);
		    }
	    }
	    
	    /**
	     * Synchronized on the factory so concurrent calls change count one at a time. count drops
	     * on every call, but opening and reset happen only while the client is still in the array;
	     * after reset it never is.
	     */
	    public synchronized void removeClientBittorrent(ClientBittorrent client){
		   count--;
	   	
			if(arrayClientBitt.contains(client)){
	        	System.out.println(count);
				if (count==0){
					System.out.println("TOUT FINI !!");
					try {
						// A failure to open the project is logged, and reset still runs.
						openBittorrentProject();// load project
					} catch (SIGException ex) {
						LogManager.traceError(0,ex);
					}
				reset();
			}
			}	   		       	   		    	   	
	    }
	
	    /**
	     * Marks each listener ignored before stopping its tracker, so a late completion event no
	     * longer calls back into removeClientBittorrent.
	     */
	    private void reset(){
			for(int i=0;i<arrayClientBitt.size();i++){
		
				ClientBittorrent client = (ClientBittorrent)arrayClientBitt.get(i);					
				synchronized (client) {
		
					try {
	
					if(client.getStorageListener() instanceof BeldaNorStorageListener){
					BeldaNorStorageListener listener = (BeldaNorStorageListener)client.getStorageListener();
					listener.setIgnore(true);
					}
					client.stopClientTracker();
					
					} catch (IOException e) {
						LogManager.traceError(0,e);
					}
				}
			}
			count=0;
			arrayClientBitt.clear();
	    }
	    
	    /**
	     * Called when the last outstanding download is counted off; each subclass loads the
	     * downloaded project in its own way.
	     */
	    public abstract void openBittorrentProject()throws SIGException;
}
