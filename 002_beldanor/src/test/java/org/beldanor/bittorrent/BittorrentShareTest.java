/*
 * Runs the BitTorrent tracker and client against each other on a local port. One test publishes a
 * folder, downloads it with the client and compares the files byte for byte. The other announces a
 * second shared file by hand and handshakes with each listed peer to check that it serves that
 * file's hash.
 */
package org.beldanor.bittorrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.beldanor.bittorrent.client.BeldaNorClientBittorrent;
import org.beldanor.bittorrent.client.BeldaNorStorageListener;
import org.beldanor.bittorrent.torrent.maker.BittorrentMaker;
import org.beldanor.bittorrent.tracker.BeldaNorTrackerBittorrent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.klomp.snark.Storage;

import com.turn.ttorrent.bcodec.BDecoder;
import com.turn.ttorrent.common.Torrent;

public class BittorrentShareTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSharedFolderIsDownloadedWhole() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port that was free a moment ago for the
        // tracker.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File share = new File("ressources_test/bittorrent/share/Sandra");
        String torrent = new File(tmp.getRoot(), "sandra.torrent").getPath();
        new BeldaNorTrackerBittorrent("127.0.0.1", port).addFileToTracker(share, torrent);

        File download = tmp.newFolder("download");
        BeldaNorClientBittorrent client = new BeldaNorClientBittorrent(torrent, download.getPath());
        CountDownLatch done = new CountDownLatch(1);
        // The latch is released only after the default listener has handled completion.
        client.buildStorage(new BeldaNorStorageListener(client) {
            public void storageCompleted(Storage storage) {
                super.storageCompleted(storage);
                done.countDown();
            }
        });
        client.startClientTracker();
        assertTrue("download completed", done.await(60, TimeUnit.SECONDS));
        // Once the download is complete, the client must have closed its listening socket.
        assertTrue("client stopped once complete", client.getServerSocket().isClosed());
        for (String name : new String[] {"notes.txt", "photos/site.jpg"}) {
            assertArrayEquals(name, Files.readAllBytes(new File(share, name).toPath()),
                    Files.readAllBytes(new File(download, "Sandra/" + name).toPath()));
        }
    }

    @Test
    public void everyPeerListedForASecondSharedFileAnswersForThatFile() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BittorrentMaker.registerBittorrentMaker(null); // the maker keeps the first tracker of the JVM
        try {
            BeldaNorTrackerBittorrent tracker = new BeldaNorTrackerBittorrent("127.0.0.1", port);
            tracker.addFileToTracker(new File("ressources_test/bittorrent/share/Sandra"), new File(tmp.getRoot(), "sandra.torrent").getPath());
            File torrent = new File(tmp.getRoot(), "tellus.torrent");
            tracker.addFileToTracker(new File("ressources_test/bittorrent/share/tellusSynchro.avi"), torrent.getPath());

            // The 20-byte info hash identifies the second file in the announce and the handshakes.
            byte[] hash = Torrent.load(torrent).getInfoHash();
            byte[] peers;
            try (InputStream in = new URL("http://127.0.0.1:" + port + "/announce?port=1&peer_id=-TT0000-000000000000&info_hash="
                    + URLEncoder.encode(new String(hash, StandardCharsets.ISO_8859_1), "ISO-8859-1")).openStream()) {
                peers = BDecoder.bdecode(in).getMap().get("peers").getBytes();
            }
            // Peers come in the compact form, 6 bytes each: 4 of IPv4 address and 2 of big-endian
            // port.
            assertTrue("the tracker lists the file's seed", peers.length >= 6);
            for (int i = 0; i < peers.length; i += 6) {
                for (int n = 0; n < 10; n++) {
                    // The port is rebuilt from the last two bytes; for example 0x1A 0xE1 gives 26
                    // × 256 + 225 = 6881.
                    try (Socket peer = new Socket(InetAddress.getByAddress(Arrays.copyOfRange(peers, i, i + 4)), (peers[i + 4] & 0xff) << 8 | peers[i + 5] & 0xff)) {
                        OutputStream out = peer.getOutputStream();
                        // The handshake is a length byte of 19, the protocol name, 8 reserved
                        // bytes, the info hash and a 20-byte peer id.
                        out.write(19);
                        out.write("BitTorrent protocol".getBytes(StandardCharsets.ISO_8859_1));
                        out.write(new byte[8]);
                        out.write(hash);
                        // Each handshake gets its own peer id made of the "-TT0000-" prefix and 12
                        // digits.
                        out.write(String.format("-TT0000-%012d", i * 10 + n).getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                        byte[] reply = peer.getInputStream().readNBytes(68);
                        // The peer's reply carries the info hash at bytes 28 to 48. Clamping to
                        // the reply length turns a short reply into a failed comparison.
                        assertArrayEquals("handshake " + n + " of peer " + i / 6, hash, Arrays.copyOfRange(reply, Math.min(28, reply.length), Math.min(48, reply.length)));
                    }
                }
            }
        } finally {
            BittorrentMaker.registerBittorrentMaker(null);
        }
    }
}
