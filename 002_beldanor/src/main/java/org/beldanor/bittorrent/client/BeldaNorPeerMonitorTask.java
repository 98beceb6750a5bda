package org.beldanor.bittorrent.client;

import java.util.TimerTask;

import org.klomp.snark.PeerCoordinator;

/**
 * Reports a transfer's peers and progress each time the timer runs it.
 */
public class BeldaNorPeerMonitorTask extends TimerTask {

    private PeerCoordinator coordinator = null;
    private ClientBittorrent client = null;

    public BeldaNorPeerMonitorTask(PeerCoordinator coordinator, ClientBittorrent client) {
        this.coordinator = coordinator;
        this.client = client;
    }

    public void run() {
        // The task may be made before the transfer starts; the client's coordinator is used then.
        PeerCoordinator coord = coordinator != null ? coordinator : client.getCoordinator();
        // Nothing is printed until both a coordinator and the meta info exist.
        if (coord == null || client.getMetaInfo() == null)
            return;
        // Integer division truncates to whole KB, so 2047 bytes prints as 1 KB.
        System.out.println(client.getMetaInfo().getName() + " : " + coord.getPeers() + " peers, "
                + coord.getDownloaded() / 1024 + " KB down, " + coord.getUploaded() / 1024 + " KB up"
                + (client.isCompleteDownload() ? ", complete" : ""));
    }
}
