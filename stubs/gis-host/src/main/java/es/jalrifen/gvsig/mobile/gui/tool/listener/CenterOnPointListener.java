// Stand-in for the GIS host's tool that centres the map on a clicked point.
package es.jalrifen.gvsig.mobile.gui.tool.listener;

import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.tool.event.PointEvent;
import es.jalrifen.gvsig.mobile.gui.tool.listener.imterfaces.PointToolListener;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class CenterOnPointListener implements PointToolListener {
	private MapControl mc;

	public void setMapControl(MapControl mc) { this.mc = mc; }

	public void point(PointEvent event) {
		Rectangle2D e = mc.getViewPort().getExtent();
		if (e == null || event.getEvent().getID() != MouseEvent.MOUSE_PRESSED) return;
		Point2D p = mc.getViewPort().toMapPoint(event.getPoint().x, event.getPoint().y);
		mc.getViewPort().setExtent(new Rectangle2D.Double(p.getX() - e.getWidth() / 2, p.getY() - e.getHeight() / 2, e.getWidth(), e.getHeight()));
		mc.draw(true);
	}

	public Cursor getCursor() { return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR); }

	public boolean cancelDrawing() { return false; }
}
