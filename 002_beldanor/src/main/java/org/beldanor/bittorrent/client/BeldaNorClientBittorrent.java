/*
 * Downloads one torrent through the snark library. The constructor reads and decodes the torrent
 * metadata from a local file or a URL. startClientTracker then checks storage in the destination
 * directory, creates a peer coordinator, binds a listening socket for a connection acceptor and
 * starts a tracker client that announces that socket's port. An optional daemon timer runs a peer
 * monitor task every 10 s. stopClientTracker shuts all of this down, and startClientTracker calls
 * it at once when the data is already complete.
 */
package org.beldanor.bittorrent.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.klomp.snark.ConnectionAcceptor;
import org.klomp.snark.MetaInfo;
import org.klomp.snark.PeerAcceptor;
import org.klomp.snark.PeerCoordinator;
import org.klomp.snark.Storage;
import org.klomp.snark.StorageListener;
import org.klomp.snark.TrackerClient;
import org.klomp.snark.bencode.BDecoder;
import org.beldanor.bittorrent.common.util.BittorrentUtils;

/**
 * The class {@link BeldaNorClientBittorrent} implements the bittorent client 
 * and offers the client torrent features.
 * It can hold a task running in background to monitor the peers
 * of the transfer.
 *
 * 
 * @see BeldaNorPeerMonitorTask
 * @see ClientBittorrent
 */
public class BeldaNorClientBittorrent implements ClientBittorrent {

    /**
     * Created by startClientTracker and halted by stopClientTracker; it stays null until the
     * client is started.
     */
    private  TrackerClient trackerclient = null;
    
    /**
     * Lower bound of the ports scanned when no user port is given; with MAX_PORT the range is 6881
     * to 6900 inclusive, 20 ports.
     */
    public static final int MIN_PORT = 6881;

    public static final int MAX_PORT = 6900;

    /**
     * The value -1 means no fixed port, so getServerSocket scans MIN_PORT to MAX_PORT instead.
     */
    private int user_port = -1;

    private StorageListener slistener = null;

    private String destDownload = null;

    private String torrentURL;

    /**
     * taskPeer and monitor are always set and cleared together by setMonitorTask, so both are null
     * whenever monitoring is off.
     */
    private Timer taskPeer = null;

    private TimerTask monitor = null;
    
    private ServerSocket serverSocket = null;
    
    private ConnectionAcceptor acceptor = null;
    
    private PeerAcceptor peeracceptor = null;
    private PeerCoordinator coordinator = null;
    private Storage storage = null;
    private MetaInfo info = null;
    /**
     * Only takes effect when setMonitorTask runs, which startClientTracker does with this value.
     */
    private boolean monitorTask = false;

   
    /**
     * Builb a bittorrent client with
     * 
     * @param user_port port of the client which the user has specify
     * @param torrentURL URL to the torrent file to download
     * @param dirDestDownload Destination dir. of the download
     * @param monitorTask flag to indicated if he needs to monitor or not.
     * @throws IOException
     */
    public BeldaNorClientBittorrent(int user_port, String torrentURL, String dirDestDownload, boolean monitorTask)
            throws IOException {

        this.user_port = user_port;
        this.destDownload = dirDestDownload;
        this.torrentURL = torrentURL;
        this.monitorTask = monitorTask;

       // Metadata is loaded here, so an unreadable file, a bad URL or a non-2xx HTTP reply fails
       // construction with IOException.
       this.info = addTorrent(torrentURL);
    }

    public BeldaNorClientBittorrent(String torrentURL, String dirDestDownload,  boolean monitorTask) throws IOException {
        // Port -1 makes startClientTracker scan the default port range.
        this(-1, torrentURL, dirDestDownload, monitorTask);
    }
    
    public BeldaNorClientBittorrent(String torrentURL, String dirDestDownload) throws IOException {
        this(-1, torrentURL, dirDestDownload, false);
    }

    
   

    /**
     * 
     * Prepare the connection between the client and the torrent file.
     * It prepares the storage and precheck the existence of the file if exists.
     * If it does exists, it will search for the missing files
     * 
     * @param slistener a object listener 
     * @throws IOException
     */
    public void buildStorage(StorageListener slistener) throws IOException {
        this.slistener = slistener;
        this.storage = new Storage(info, slistener);
        // The check runs against destDownload and may throw IOException; isCompleteDownload and
        // startClientTracker depend on the storage built here.
        storage.check(destDownload);
    }

    public int getUserPort() {
        return user_port;
    }

    public StorageListener getStorageListener() {
        return slistener;
    }

    public String getTorrentURL() {
        return this.torrentURL;
    }

    public TrackerClient getTrackerclient() {
        return trackerclient;
    }

    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    public ConnectionAcceptor getAcceptor() {
        return acceptor;
    }

    public PeerCoordinator getCoordinator() {
        return coordinator;
    }

    public String getDirDestDownload() {
        return destDownload;
    }

    public MetaInfo getMetaInfo() {
        return info;
    }

    public PeerAcceptor getPeeracceptor() {
        return peeracceptor;
    }

    public Storage getStorage() {
        return storage;
    }

    public boolean isCompleteDownload() {
        // Precondition: buildStorage or startClientTracker must have run first, otherwise storage
        // is null.
        return storage.complete();
    }

    public boolean isMonitoredTask() {
        return monitorTask;
    }

    public void setMonitorTask(boolean monitorTask) {
        this.monitorTask = monitorTask;
        if (monitorTask) {
            if (taskPeer == null && monitor == null) {
                // A daemon timer, so it does not keep the JVM alive on its own; the guard above
                // stops a second call from starting a second timer.
                taskPeer = new Timer(true);
                //schedule to 10s
                monitor = new BeldaNorPeerMonitorTask(coordinator, this);
                // First run after 10000 ms, then every 10000 ms.
                taskPeer.schedule(monitor, 10000, 10000);
                
            }
        } else {
            if (taskPeer != null && monitor != null) {
                // Both references are cleared so that a later setMonitorTask(true) can create a
                // fresh timer and task.
                taskPeer.cancel();
                monitor.cancel();
                taskPeer = null;
                monitor = null;
            }
        }
    }

    public  void stopClientTracker() throws IOException {
        // The monitor is stopped first, then storage is closed and the coordinator, tracker and
        // acceptor are halted; the socket is closed last. A failure to close the socket is only
        // printed, not rethrown.
        setMonitorTask(false);
        if (storage != null)
            storage.close();
        if (coordinator != null)
            coordinator.halt();
        if (trackerclient != null)
            trackerclient.halt();
        if (acceptor != null)
            acceptor.halt();
        if (slistener != null)
            slistener = null;
        if (serverSocket != null) {
            try {
                System.out.println("CLOSING SOCKET  : " + serverSocket);
                serverSocket.close();
            } catch (Exception ex) {
                System.out
                        .println("FAILED CLOSING SOCKET : " + serverSocket);
            }
        }
    }

    public void startClientTracker() throws IOException {

            // A storage given earlier through buildStorage is kept; otherwise the default listener
            // is used, which calls stopClientTracker on completion.
            if (storage == null)
            buildStorage(new BeldaNorStorageListener(this));
            
            coordinator = new PeerCoordinator(
                    BittorrentUtils.generateNewSnarkPeerID(), info, storage,
                    null);
            peeracceptor = new PeerAcceptor(coordinator);
            // The socket must be bound before the acceptor and tracker are created, because the
            // tracker announces acceptor.getPort(), the port actually bound.
            serverSocket = getServerSocket(getUserPort());
            acceptor = new ConnectionAcceptor(serverSocket, null, peeracceptor);
            acceptor.start();
            trackerclient = new TrackerClient(info, coordinator, acceptor.getPort());
            trackerclient.start();
            // The coordinator gets its tracker only after the tracker has been started.
            coordinator.setTracker(trackerclient);
            // start or stop the monitor task according to the flag
            setMonitorTask(this.isMonitoredTask());
           
            // When the storage check finds all data present, everything just started is torn down
            // right away.
            if (storage.complete())
                stopClientTracker();
           
    }

    /**
     * With a user port, only that port is tried. Otherwise ports are tried upward from MIN_PORT
     * until one binds; for example, with 6881 and 6882 busy it returns a socket on 6883. If
     * nothing binds, it throws an IOException naming the port or the range.
     */
    private ServerSocket getServerSocket(int user_port) throws IOException{
        ServerSocket serversocket = null;
        // Figure out what ports to try for the Acceptor
        int start = -1;
        IOException lastException = null;
        if (user_port != -1) {
            // User wants a specific port
            start = user_port;
            try {
                serversocket = new ServerSocket(start);
            } catch (IOException ioe) {
                lastException = ioe;
            }
        } else {
            for (start = MIN_PORT; serversocket == null && start <= MAX_PORT; start++) {
                try {
                    serversocket = new ServerSocket(start);
                } catch (IOException ioe) {
                    lastException = ioe;
                }
            }
        }
        if (serversocket == null) {
            String mesg = "Cannot accept incoming connections ";
            if (user_port == -1)
                mesg += "tried ports " + MIN_PORT + " - " + MAX_PORT;
            else
                mesg += "on port " + user_port;
            start = -1;
            throw new IOException(mesg);
        }
        
        return serversocket;
    }
    
    private MetaInfo addTorrent(String torrent)
            throws IOException {
        File f = new File(torrent);

        InputStream in;
        // A path naming an existing local file takes priority; any other string is parsed as a
        // URL, and a malformed one throws MalformedURLException, which is an IOException.
        if (f.exists()) {
            // Local file.
            in = new FileInputStream(f);
        } else {
            // Assume URL.
            URL u = new URL(torrent);
            URLConnection c = u.openConnection();
            c.connect();
            in = c.getInputStream();
            // Only HTTP connections get a status check. Dividing by 100 keeps the class digit, so
            // 404 gives 4 and throws, while 200 to 299 give 2 and pass.
            if (c instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) c).getResponseCode();
                if (code/100 != 2) {
                    in.close();
                    throw new IOException("Loading page '"+torrent+"' gave"
                            +" error code "+code+", it probably doesn't exists");
                }
            }
        }
       
        // The stream is closed once decoded.
        try (in) {
            // The try-with-resources closes the stream even when decoding fails.
            return new MetaInfo(new BDecoder(in));
        }
    }

}
