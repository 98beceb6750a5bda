/*
 * Runs an HTTP tracker and seeds each file it tracks from the same process. The constructor binds
 * the announce socket and starts its acceptor. addFileToTracker then builds metainfo for a file,
 * registers it and this process as a peer on the tracker, and writes the .torrent through the
 * shared BittorrentMaker. It then starts that file's peer acceptor and tracker client. Every
 * announce URL is built from the constructor's ip and port.
 */
package org.beldanor.bittorrent.tracker;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.klomp.snark.ConnectionAcceptor;
import org.klomp.snark.HttpAcceptor;
import org.klomp.snark.MetaInfo;
import org.klomp.snark.PeerAcceptor;
import org.klomp.snark.PeerCoordinator;
import org.klomp.snark.PeerID;
import org.klomp.snark.Storage;
import org.klomp.snark.StorageListener;
import org.klomp.snark.Tracker;
import org.klomp.snark.TrackerClient;
import org.klomp.snark.cmd.ConsoleStorageReporter;
import org.beldanor.bittorrent.common.exception.BittorrentException;
import org.beldanor.bittorrent.common.util.BittorrentUtils;
import org.beldanor.bittorrent.torrent.maker.BittorrentMaker;

/**
 * Tracker that also seeds what it announces: one server socket serves the HTTP announce requests,
 * and each shared file's peer connections have a server socket of their own.
 */
public class BeldaNorTrackerBittorrent implements TrackerBittorrent {

	protected static final Logger log = Logger.getLogger("org.beldanor.bittorrent.tracker");
	public static final int DEFAULT_PORT = 6969;
	
	private ServerSocket serversocket = null;
	private String ip	= null;
	private int port = -1;
	private StorageListener slistener =	null;
	private HttpAcceptor httpacceptor = null;
	private Tracker tracker = null;
	
	public BeldaNorTrackerBittorrent(String ip, int port) throws IOException {
		super();
		this.serversocket = new ServerSocket(port);
		this.port = port;
		this.ip = ip;
		
		slistener = new ConsoleStorageReporter();
		// The tracker starts with no torrents; each one is added by addFileToTracker.
		tracker = new Tracker(new HashSet());
		httpacceptor = new HttpAcceptor(tracker);
		// The null peer acceptor means this socket serves only HTTP announce requests, not peer
		// connections.
		new ConnectionAcceptor(serversocket, httpacceptor, null).start();
	}
	
	public Tracker getTracker() {
		return tracker;
	}	
	public StorageListener getStorageListener() {
		return slistener;
	}
	public HttpAcceptor getHttpAcceptor() {
		return httpacceptor;
	}
	public String getIP() {
		return ip;
	}
	public int getPort() {
		return port;
	}
	public void addFileToTracker(File shareFile,String torrentDestFile) throws BittorrentException {
				
		try { 
			
			Storage storage = new Storage(shareFile, "http://"+ip+":"+port+"/announce", slistener);
			storage.create(); 				
			MetaInfo meta = storage.getMetaInfo();
			
			// A null metainfo ends the call with nothing registered and no error.
			if(meta != null){				
				byte[] id = BittorrentUtils.generateNewSnarkPeerID();
				// A peer acceptor hands every connection to its one coordinator, so each file needs
				// its own socket.
				ServerSocket peersocket = new ServerSocket(0);
				PeerCoordinator coordinator = new PeerCoordinator(id, meta, storage,null);				
								
				// The tracker stores and serves the reannounced copy. Its info hash equals meta's
				// because the announce URL lies outside the info dictionary, so the peer and
				// torrent lookups below can key on meta.getHexInfoHash().
				MetaInfo info = meta.reannounce("http://"+ip+":"+port+"/announce");
				tracker.addMetaInfo(info);		
				// Registers this process as a seed at the port the system chose for the peer
				// socket.
				tracker.addPeer(meta.getHexInfoHash(),new PeerID(id,InetAddress.getByName(ip),peersocket.getLocalPort()));
					
				if(BittorrentMaker.getBittorrentMaker() == null){
					BittorrentMaker maker = new BittorrentMaker(tracker);
					BittorrentMaker.registerBittorrentMaker(maker);
				}
				// The torrent file is written before the peer acceptor and tracker client start,
				// so a write failure aborts the call before seeding begins.
				BittorrentMaker.getBittorrentMaker().generateTorrentFromFile(meta,torrentDestFile);
		
				PeerAcceptor peeracceptor = new PeerAcceptor(coordinator);
				// A new acceptor is started on the file's own server socket for each added file.
				ConnectionAcceptor acceptor = new ConnectionAcceptor(peersocket, null,peeracceptor);
				acceptor.start();
				
				log.log(Level.INFO,"Torrent available on http://"+ip+":"+port+"/"+meta.getHexInfoHash()+".torrent");  				
			
				TrackerClient trackerclient = new TrackerClient(meta,coordinator,peersocket.getLocalPort());
				trackerclient.start(); 			
				coordinator.setTracker(trackerclient);
			}
			
		}catch(Exception ex){
			// Any failure, including one from the torrent writer, surfaces wrapped with only its
			// cause.
			throw new BittorrentException(ex);
		}
	}
		
	public void removeFileToTracker(File shareFile) throws BittorrentException {
		
	}
}
