/*
 * Manual run that starts two downloads from torrent files under the working directory's test
 * resources into a shared download folder, each with peer monitoring enabled.
 */
package org.beldanor.bittorrent.client;

import java.io.IOException;

/**
 * 
 * A main class to test the features of the bittorrent client.
 * 
 *
 */
public class TestBittorrentClient {

    public static void main(String[] args){
        try{
        // An IOException from either client aborts the rest of the run and is only printed.
        ClientBittorrent client = new BeldaNorClientBittorrent(System.getProperty("user.dir") + "/ressources_test/bittorrent/torrent/tellus.torrent",System.getProperty("user.dir") + "/ressources_test/bittorrent/download");
        client.setMonitorTask(true);
        client.startClientTracker();
        // The first client is not stopped here, so both run at once; the second binds the next
        // free port, for example 6882 if the first took 6881.
        client = new BeldaNorClientBittorrent(System.getProperty("user.dir") + "/ressources_test/bittorrent/torrent/sandra.torrent",System.getProperty("user.dir") + "/ressources_test/bittorrent/download");
        client.setMonitorTask(true);
        client.startClientTracker();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
}
