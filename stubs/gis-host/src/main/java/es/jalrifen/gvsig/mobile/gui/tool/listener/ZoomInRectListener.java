// Stand-in for the GIS host's rectangle zoom: shows the dragged rectangle's area.
package es.jalrifen.gvsig.mobile.gui.tool.listener;

import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ZoomInRectListener {
	private MapControl mc;

	public void setMapControl(MapControl mc) { this.mc = mc; }

	public void rectangle(Rectangle r) {
		if (mc == null || mc.getViewPort().getExtent() == null) return;
		Point2D a = mc.getViewPort().toMapPoint(r.x, r.y + r.height), b = mc.getViewPort().toMapPoint(r.x + r.width, r.y);
		mc.getViewPort().setExtent(new Rectangle2D.Double(a.getX(), a.getY(), b.getX() - a.getX(), b.getY() - a.getY()));
		mc.draw(true);
	}
}
