package org.beldanor.bittorrent.client;

import java.io.IOException;
import java.net.ServerSocket;

import org.klomp.snark.ConnectionAcceptor;
import org.klomp.snark.MetaInfo;
import org.klomp.snark.PeerAcceptor;
import org.klomp.snark.PeerCoordinator;
import org.klomp.snark.Storage;
import org.klomp.snark.StorageListener;
import org.klomp.snark.TrackerClient;

/**
 * The interface {@link ClientBittorrent} defines the client bittorrent features.
 * 
 *
 *@see BeldaNorClientBittorrent
 *@see BeldaNorStorageListener
 *
 */
public interface ClientBittorrent {
   
    /**
     * Get the user port.
     * 
     * @return int port
     */
    public abstract int getUserPort();

    /**
     * Return {@link StorageListener} associate with the bittorrent client.
     * 
     * @return {@link StorageListener}
     */
    public abstract StorageListener getStorageListener();

    /**
     * Return the URL of the torrent file (metadata) for the connection.
     * 
     * @return String 
     */
    public abstract String getTorrentURL();

    /**
     * Return the {@link TrackerClient} associate to this connection.
     * 
     * @return {@link TrackerClient}
     */
    public abstract TrackerClient getTrackerclient();

    /**
     * Return the socket using for this connection.
     */
    public abstract ServerSocket getServerSocket();

    /**
     * Return the {@link ConnectionAcceptor} associate to this connection.
     */
    public abstract ConnectionAcceptor getAcceptor();

    /**
     * Return the {@link PeerCoordinator} associate to this connection.
     */
    public abstract PeerCoordinator getCoordinator();

    /**
     * Return the destination directory to download the files.
     */
    public abstract String getDirDestDownload();

    /**
     * Return the {@link MetaInfo} (torrent's metadata) associate to this connections.
     */
    public abstract MetaInfo getMetaInfo();

    /**
     * Return the {@link PeerAcceptor} associate to this connections.
     */
    public abstract PeerAcceptor getPeeracceptor();

    /**
     * return the {@link Storage} associate to this connection.
     * 
     * @return Storage
     */
    public abstract Storage getStorage();

    /**
     * Return if client download is completed or not.
     * 
     * @return boolean
     */
    public abstract boolean isCompleteDownload();

    /**
     * Return if the task is monitored or not.
     * 
     * @return boolean
     */
    public abstract boolean isMonitoredTask();

    /**
     * set if the task needs to be monitored or not. If yes, a {@link BeldaNorPeerMonitorTask} will be created
     * 
     * 
     * @param monitorTask
     */
    public abstract void setMonitorTask(boolean monitorTask);

    /**
     * Interrupt and Stop the transfer issue from the Announce URl 
     * specify in the MetaInfo
     * @throws IOException
     */
    public abstract void stopClientTracker() throws IOException;

    /**
     * Prepare the default Bittorrent client to receive download information about 
     * the current torrent file
     * @param slistener
     * @throws IOException
     */
    public abstract void buildStorage(StorageListener slistener)
            throws IOException;
    
    /**
     * 
     * Prepare all the connection and threads and connect to 
     * the annouce url to retreive data about peer from the 
     * torrent file
     * 
     * @throws IOException
     */
    public abstract void startClientTracker() throws IOException;
    
}
