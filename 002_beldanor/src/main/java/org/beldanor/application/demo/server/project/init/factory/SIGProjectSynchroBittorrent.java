/*
 * Shares layer files through a BitTorrent tracker and returns the .torrent files, rather than the
 * data files, for announcement. Each data file is registered with the tracker against a torrent
 * path beside it.
 */
package org.beldanor.application.demo.server.project.init.factory;

import java.io.File;

import org.beldanor.bittorrent.common.exception.BittorrentException;
import org.beldanor.bittorrent.tracker.TrackerBittorrent;
import org.beldanor.tellus.layers.DistantLayer;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;

public class SIGProjectSynchroBittorrent extends SIGProjectsSynchro {

    private TrackerBittorrent tracker = null;

    public SIGProjectSynchroBittorrent(TrackerBittorrent tracker) throws ServiceException {
        super();
        this.tracker = tracker;
    }

    /**
     * An ecw layer gives one torrent. A shp layer gives three torrents, for the geo, DBF and SHX
     * files, and each data file is registered first. Any other extension returns null, so nothing
     * is announced for that layer. A BittorrentException is logged and null is returned. Torrents
     * registered before the failure stay with the tracker, but none of them are announced.
     */
    public File[] addFilesToSynchronisation(DistantLayer layer, String projectName) {
        try {
            if (layer.getExtension().equals("ecw")) {
                File torrent = getTorrentFile(layer.getFile().getParent(), layer.getGeoFileName());
                tracker.addFileToTracker(layer.getFile(), torrent.getAbsolutePath());
                return new File[] { torrent };
            } else if (layer.getExtension().equals("shp")) {
                File torrents[] = new File[3];
                torrents[0] = getTorrentFile(layer.getFile().getParent(), layer.getGeoFileName());
                tracker.addFileToTracker(layer.getFile(), torrents[0].getAbsolutePath());

                torrents[1] = getTorrentFile(layer.getFile().getParent(), layer.getDBFFileName());
                tracker.addFileToTracker(new File(layer.getFile().getParent(), layer.getDBFFileName()),
                        torrents[1].getAbsolutePath());

                torrents[2] = getTorrentFile(layer.getFile().getParent(), layer.getSHXFileName());
                tracker.addFileToTracker(new File(layer.getFile().getParent(), layer.getSHXFileName()),
                        torrents[2].getAbsolutePath());

                return torrents;
            } else {
                return null;
            }
        }
        catch (BittorrentException ex) {
            LogManager.traceError(0, ex);
            return null;
        }
    }

    /**
     * Appends ".torrent" to the file name in the same directory, so directory /p and roads.shp
     * give /p/roads.shp.torrent.
     */
    private File getTorrentFile(String directory, String fileName) {
        return new File(directory, new StringBuffer(String.valueOf(fileName)).append(".torrent").toString());
    }
}
