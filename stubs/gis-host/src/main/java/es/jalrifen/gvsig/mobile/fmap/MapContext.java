// Stand-in for the GIS host's map context: the layers of the map, its acetate layer and its view port.
package es.jalrifen.gvsig.mobile.fmap;

import es.jalrifen.gvsig.mobile.fmap.layer.FAcetateLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.fmap.layer.ReadableVectorial;
import es.jalrifen.gvsig.mobile.fmap.util.graph2d.FBitSet;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class MapContext {
	private final ArrayList layers = new ArrayList();
	private final ViewPort viewPort;
	private FAcetateLayer acetate = new FAcetateLayer(false);

	public MapContext(ViewPort vp) { viewPort = vp; }

	public synchronized int getLayerCount() { return layers.size(); }

	public synchronized FLayer getLayer(int i) { return (FLayer) layers.get(i); }

	public synchronized ArrayList getLayers() { return new ArrayList(layers); }

	public synchronized void addLayer(FLayer l) {
		layers.add(l);
		l.setMapContext(this);
	}

	public synchronized void removeLayer(FLayer l) { layers.remove(l); }

	public FAcetateLayer getAcetateLayer() { return acetate; }

	public void setFAcetateLayer(FAcetateLayer a) { acetate = a; }

	public String getProjection() { return "EPSG:4326"; }

	/** Centres the view on the layer's selected rows, showing at least the current extent's size. */
	public void zoomToSelection(FLyrVect lyr) {
		ReadableVectorial rv = lyr.getSource();
		FBitSet sel = rv.getRecordset().getSelection();
		Rectangle2D r = null;
		for (int i = sel.nextSetBit(0); i >= 0 && i < rv.getShapeCount(); i = sel.nextSetBit(i + 1)) {
			Rectangle2D b = rv.getShapeBounds(i);
			if (b == null) continue;
			if (r == null) r = (Rectangle2D) b.clone();
			else r.add(b);
		}
		if (r == null) return;
		Rectangle2D e = viewPort.getExtent();
		double w = Math.max(r.getWidth() * 1.2, e == null ? 0 : e.getWidth()), h = Math.max(r.getHeight() * 1.2, e == null ? 0 : e.getHeight());
		viewPort.setExtent(new Rectangle2D.Double(r.getCenterX() - w / 2, r.getCenterY() - h / 2, w, h));
		if (viewPort.getMapControl() != null) viewPort.getMapControl().draw(true);
	}

	public void draw(Graphics2D g) {
		for (Object o : getLayers()) {
			FLayer l = (FLayer) o;
			if (l.isVisible()) l.draw(g, viewPort);
		}
		if (acetate != null) acetate.draw(g, viewPort);
	}
}
