/*
 * Manual launcher that starts the tracker on the bittorrent.tracker.ip system property (with a
 * fallback) and DEFAULT_PORT. It then shares two sample files under user.dir/ressources_test,
 * writing one torrent for each; any exception is only printed.
 */
package org.beldanor.bittorrent.tracker;

import java.io.File;

public class TestBittorrentTracker {

	public static void main(String[] args) {

		try {

			TrackerBittorrent tracker = new BeldaNorTrackerBittorrent(System.getProperty("bittorrent.tracker.ip", "192.168.0.102"),
			    BeldaNorTrackerBittorrent.DEFAULT_PORT);
			tracker.addFileToTracker(new File(System.getProperty("user.dir") +
          "/ressources_test/bittorrent/share/Sandra"),System.getProperty("user.dir") +
			    "/ressources_test/bittorrent/torrent/sandra.torrent");
			tracker.addFileToTracker(new File(System.getProperty("user.dir") +
			    "/ressources_test/bittorrent/share/tellusSynchro.avi"), System.getProperty(
			    "user.dir") +
			    "/ressources_test/bittorrent/torrent/tellus.torrent");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
