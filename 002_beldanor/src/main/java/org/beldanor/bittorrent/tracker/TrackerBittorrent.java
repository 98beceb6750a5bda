/*
 * Contract for a tracker that also seeds: accessors for its snark tracker, storage listener, HTTP
 * acceptor and announce address, plus addFileToTracker, which shares a file and writes its
 * torrent.
 */
package org.beldanor.bittorrent.tracker;

import java.io.File;

import org.klomp.snark.HttpAcceptor;
import org.klomp.snark.StorageListener;
import org.klomp.snark.Tracker;
import org.beldanor.bittorrent.common.exception.BittorrentException;

public interface TrackerBittorrent { 
		
	public Tracker getTracker();
	
	public StorageListener getStorageListener();
	
	public HttpAcceptor getHttpAcceptor();
		
	public String getIP();
	public int getPort();
	
	public void addFileToTracker(File file,String torrentDestFile) throws BittorrentException;
}
