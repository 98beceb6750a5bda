// Stand-in for the GIS host's table of contents: the map's layers as items numbered from 1, the top item being the last layer added.
package es.jalrifen.gvsig.mobile.gui.canvas;

import es.jalrifen.gvsig.mobile.fmap.MapContext;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;

public class Toc {
	private final MapContext mc;

	public Toc(MapContext mc) { this.mc = mc; }

	public FLayer[] getLayers() { return (FLayer[]) mc.getLayers().toArray(new FLayer[0]); }

	public void removeItem(int item) {
		FLayer[] l = getLayers();
		if (item < 1 || item > l.length) throw new IndexOutOfBoundsException("no item " + item + " in the table of contents");
		mc.removeLayer(l[l.length - item]);
	}
}
