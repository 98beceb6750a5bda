// Stand-in for the GIS host's map layer.
package es.jalrifen.gvsig.mobile.fmap.layer;

import es.jalrifen.gvsig.mobile.fmap.MapContext;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class FLayer {
	private String name;
	private boolean visible = true;
	protected MapContext mapContext;

	public String getName() { return name; }

	public void setName(String n) { name = n; }

	public boolean isVisible() { return visible; }

	public void setVisible(boolean v) { visible = v; }

	public void setMapContext(MapContext mc) { mapContext = mc; }

	public abstract Rectangle2D getFullExtent();

	public abstract void draw(Graphics2D g, ViewPort vp);

	public String toString() { return getClass().getSimpleName() + "[" + name + "]"; }
}
