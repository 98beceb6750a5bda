package es.jalrifen.gvsig.phone.lwuit;

import es.jalrifen.gvsig.phone.wms.RMSLayer;

import javax.microedition.rms.RecordFilter;

/**
 * Matches the layer records of a server store, leaving out its header record.
 */
public class RMSLayerFilter implements RecordFilter {

    /**
     * Any record for which RMSLayer.fromBytes gives null is left out.
     */
    public boolean matches(byte[] candidate) {
        return RMSLayer.fromBytes(-1, candidate) != null;
    }
}
