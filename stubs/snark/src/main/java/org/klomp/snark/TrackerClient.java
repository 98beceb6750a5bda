// Stand-in for Snark's TrackerClient: announces the coordinator's torrent to its tracker (ttorrent's client does the announcing).
package org.klomp.snark;

public class TrackerClient {

	private final PeerCoordinator coordinator;

	public TrackerClient(MetaInfo meta, PeerCoordinator coordinator, int port) {
		// Ignores meta and port, which Snark's tracker client uses to announce.
		this.coordinator = coordinator;
	}

	public void start() {
		coordinator.client.share();
	}

	public void halt() {
		coordinator.client.stop();
	}
}
