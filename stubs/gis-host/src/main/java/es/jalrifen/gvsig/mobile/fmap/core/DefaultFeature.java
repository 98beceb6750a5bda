// Stand-in for the GIS host's feature: geometry and attribute values (a new row gets its id from its position).
package es.jalrifen.gvsig.mobile.fmap.core;

import com.hardcode.gdbms.engine.values.Value;

public class DefaultFeature implements IFeature {
	private final IGeometry geom;
	private final Value[] values;

	/**
	 * The fid argument is ignored in this stub, unlike the host's class, which keeps it as the
	 * feature's id.
	 */
	public DefaultFeature(IGeometry geom, Value[] values, String fid) {
		this.geom = geom;
		this.values = values;
	}

	public IGeometry getGeometry() { return geom; }

	public Value[] getAttributes() { return values; }
}
