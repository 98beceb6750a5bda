/*
 * Holds features in insertion order in a Vector, with one visibility flag for the whole
 * collection; clear empties the list but keeps the collection, so anyone still holding it sees it
 * empty.
 */
package es.jalrifen.gvsig.phone.geom;

import java.util.Vector;

public class FeatureCollection {

    public boolean visible = true;

    public Vector features = new Vector();

    public final void clear() {
        features.removeAllElements();
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns null when there is no feature at that index.
     */
    public final Feature getFeature(int i) {
        return (i >= 0 && i < features.size()) ? (Feature) features.elementAt(i) : null;
    }

    public final void addFeature(Feature f) {
        features.addElement(f);
    }
}
