package org.beldanor.bittorrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.beldanor.bittorrent.client.BeldaNorClientBittorrent;
import org.beldanor.bittorrent.client.BeldaNorStorageListener;
import org.beldanor.bittorrent.tracker.BeldaNorTrackerBittorrent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.klomp.snark.Storage;

public class BittorrentShareTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSharedFolderIsDownloadedWhole() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File share = new File("ressources_test/bittorrent/share/Sandra");
        String torrent = new File(tmp.getRoot(), "sandra.torrent").getPath();
        new BeldaNorTrackerBittorrent("127.0.0.1", port).addFileToTracker(share, torrent);

        File download = tmp.newFolder("download");
        BeldaNorClientBittorrent client = new BeldaNorClientBittorrent(torrent, download.getPath());
        CountDownLatch done = new CountDownLatch(1);
        client.buildStorage(new BeldaNorStorageListener(client) {
            public void storageCompleted(Storage storage) {
                super.storageCompleted(storage);
                done.countDown();
            }
        });
        client.startClientTracker();
        assertTrue("download completed", done.await(60, TimeUnit.SECONDS));
        assertTrue("client stopped once complete", client.getServerSocket().isClosed());
        for (String name : new String[] {"notes.txt", "photos/site.jpg"}) {
            assertArrayEquals(name, Files.readAllBytes(new File(share, name).toPath()),
                    Files.readAllBytes(new File(download, "Sandra/" + name).toPath()));
        }
    }
}
