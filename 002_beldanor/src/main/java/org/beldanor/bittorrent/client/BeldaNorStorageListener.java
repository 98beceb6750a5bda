package org.beldanor.bittorrent.client;

import org.klomp.snark.Storage;
import org.klomp.snark.StorageListener;
import org.openmobileis.common.util.log.LogManager;

/**
 * A {@link BeldaNorStorageListener} implements {@link StorageListener} interface from
 * the client bittorreent.
 * 
 * It's notify when the client has completed the transfert.
 * in this case, unless ignored, it stop the tracker from continue getting data from other peers.
 * 
 *
 */
public class BeldaNorStorageListener implements StorageListener{

    /**
     * Must be set before storageCompleted fires, or the stop call throws NullPointerException,
     * which is then logged.
     */
    private ClientBittorrent client = null;
    private boolean ignore = false;
    
    public BeldaNorStorageListener(ClientBittorrent client) {
       this.client = client;
    }
    
    public  void setClientBittorrent(ClientBittorrent client) {
	    this.client = client;
	}
	
	public void storageAllChecked(Storage storage) {
	    
	}

	public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
	
    public boolean isIgnore() {
        return ignore;
    }
    
	public void storageAllocated(Storage storage, long length) {
	   
	}

	public void storageChecked(Storage storage, int num, boolean checked) {
	   
	}

	public void storageCreateFile(Storage storage, String name, long length) {
	    
	}

	public void storageCompleted(Storage storage) {
	    // Completion is checked again on the storage itself before the tracker is stopped.
	    if(storage.complete()) {
	        try {
	            // With ignore set, a finished download keeps the client running and connected to
	            // peers.
	            if(!isIgnore()){
	                System.out.println("STORAGE COMPLETE WITH : " + storage.getMetaInfo().getName());
	                client.stopClientTracker();
	            }
	        } catch(Exception e) {
	            // Errors from stopping are logged and not passed back to the storage that called
	            // the listener.
	            LogManager.traceError(0, e);
	        }
	    }
	}

    public ClientBittorrent getClientBittorrent() {
        return this.client;
    }

}
