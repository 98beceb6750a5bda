/*
 * Writes the .torrent file for content already registered on a Tracker. It looks the metainfo up
 * by its hex info hash and saves that metainfo's bytes to a given path. One shared instance sits
 * in a static slot that callers fill through registerBittorrentMaker and read through
 * getBittorrentMaker.
 */
package org.beldanor.bittorrent.torrent.maker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.klomp.snark.MetaInfo;
import org.klomp.snark.Tracker;
import org.beldanor.bittorrent.common.exception.BittorrentException;

public class BittorrentMaker {

	protected static final Logger log = Logger.getLogger(
	    "org.beldanor.bittorrent.torrent.maker");
	/**
	 * Stays null until registerBittorrentMaker is called; addFileToTracker registers one on first
	 * use.
	 */
	public static BittorrentMaker maker = null;
	
	private Tracker tracker = null;  
 
	public BittorrentMaker(Tracker tracker) {
		super();
		this.tracker = tracker;
	}
	
	public static BittorrentMaker getBittorrentMaker() {
		return maker;
	}
	
	public static void registerBittorrentMaker(BittorrentMaker maker) {
		BittorrentMaker.maker = maker;
	}
	
	public void generateTorrentFromFile(MetaInfo meta, String torrentDestFile) throws BittorrentException { 
	
		// With no tracker the call returns without writing anything or raising an error.
		if(tracker != null){
			try { 		
				MetaInfo info = tracker.getMetaInfo(meta.getHexInfoHash());
				if(info != null){
					byte[] torrentData = info.getTorrentData();
					File torrent = new File(torrentDestFile);
					torrent.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(torrent)) {
						fos.write(torrentData);
					}
					log.log(Level.INFO,"Writing torrent to file "+torrent);
				}else{
					throw new BittorrentException("The MetaInfo is not register on the Tracker");
				}
			}catch(Exception ioe){
				throw new BittorrentException("Could not create torrent for '"+torrentDestFile+"'",ioe);
			}
		}
	}
}
