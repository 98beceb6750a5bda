// Stand-in for Snark's PeerCoordinator: the exchange of one torrent's pieces with its peers, run by a ttorrent client.
package org.klomp.snark;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Observable;
import java.util.Observer;

import com.turn.ttorrent.client.Client;
import com.turn.ttorrent.client.peer.SharingPeer;

public class PeerCoordinator implements Observer {

	final Client client;
	private final Storage storage;
	private TrackerClient tracker;
	private boolean completed;

	/** The ttorrent client makes its own peer id and listens on its own port (49152 and up). */
	public PeerCoordinator(byte[] id, MetaInfo meta, Storage storage, Object listener) throws IOException {
		// The id, meta and listener arguments go unused here; Snark's own PeerCoordinator keeps
		// them and reports peer changes to the listener.
		this.storage = storage;
		client = new Client(new InetSocketAddress(0).getAddress(), storage.share());
		client.addObserver(this);
	}

	public void setTracker(TrackerClient tracker) {
		this.tracker = tracker;
	}

	public void halt() {
		client.stop();
	}

	public int getPeers() {
		int n = 0;
		for (SharingPeer peer : client.getPeers()) {
			if (peer.isConnected()) n++;
		}
		return n;
	}

	public long getDownloaded() {
		return client.getTorrent().getDownloaded();
	}

	public long getUploaded() {
		return client.getTorrent().getUploaded();
	}

	/** The client seeds once it has every piece: the listener hears of it once, off the client's threads. */
	public synchronized void update(Observable o, Object state) {
		if (state == Client.ClientState.SEEDING && !completed) {
			completed = true;
			new Thread(() -> storage.listener.storageCompleted(storage)).start();
		}
	}
}
