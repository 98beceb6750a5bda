/*
 * Wraps one geometry with a visibility flag, shown by default.
 */
package es.jalrifen.gvsig.phone.geom;

public class Feature {

    public IGeometry geometry;

    public boolean visible = true;

    public Feature(IGeometry geometry) {
        this.geometry = geometry;
    }
}
