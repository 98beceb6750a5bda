/*
 * Offers a layer's own data files for synchronization directly, with no torrents.
 */
package org.beldanor.application.demo.server.project.init.factory;

import java.io.File;

import org.beldanor.tellus.layers.DistantLayer;
import org.openmobileis.common.util.exception.ServiceException;

public class SIGProjectsSynchoDirect extends SIGProjectsSynchro {

    public SIGProjectsSynchoDirect() throws ServiceException {
        super();
    }

    /**
     * An ecw layer yields its own file, and a shp layer yields its geo, DBF and SHX files from the
     * layer's directory. Any other extension yields null, and nothing is announced.
     */
    public File[] addFilesToSynchronisation(DistantLayer layer, String projectName) {
        if (layer.getExtension().equals("ecw")) {
            return new File[] { layer.getFile() };
        } else if (layer.getExtension().equals("shp")) {
            File files[] = new File[3];
            files[0] = new File(layer.getFile().getParent(), layer.getGeoFileName());
            files[1] = new File(layer.getFile().getParent(), layer.getDBFFileName());
            files[2] = new File(layer.getFile().getParent(), layer.getSHXFileName());
            return files;
        } else {
            return null;
        }
    }
}
