// Stand-in for the GIS host's pan tool: the map follows a drag.
package es.jalrifen.gvsig.mobile.gui.tool.listener;

import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.tool.event.PointEvent;
import es.jalrifen.gvsig.mobile.gui.tool.listener.imterfaces.PointToolListener;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PanListener implements PointToolListener {
	private final MapControl mc;
	private Point2D start;

	public PanListener(MapControl mc) { this.mc = mc; }

	public void point(PointEvent event) {
		Rectangle2D e = mc.getViewPort().getExtent();
		if (e == null) return;
		Point2D p = mc.getViewPort().toMapPoint(event.getPoint().x, event.getPoint().y);
		int id = event.getEvent().getID();
		if (id == MouseEvent.MOUSE_PRESSED) start = p;
		else if (id == MouseEvent.MOUSE_RELEASED && start != null) {
			mc.getViewPort().setExtent(new Rectangle2D.Double(e.getX() + start.getX() - p.getX(), e.getY() + start.getY() - p.getY(), e.getWidth(), e.getHeight()));
			start = null;
			mc.draw(true);
		}
	}

	public Cursor getCursor() { return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR); }

	public boolean cancelDrawing() { return false; }
}
