// Stand-in for the GIS host's rectangle tool behaviour: a rectangle dragged on the map goes to its listener.
package es.jalrifen.gvsig.mobile.gui.tool.behavior;

import es.jalrifen.gvsig.mobile.gui.tool.listener.ZoomInRectListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class RectangleBehavior extends Behavior {
	private final ZoomInRectListener listener;
	private Point start;
	private Rectangle rect;

	public RectangleBehavior(ZoomInRectListener l) { listener = l; }

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
		rect = null;
	}

	public void mouseDragged(MouseEvent e) {
		if (start == null) return;
		rect = new Rectangle(start);
		rect.add(e.getPoint());
		e.getComponent().repaint();
	}

	public void mouseReleased(MouseEvent e) {
		Rectangle r = rect;
		start = null;
		rect = null;
		if (r != null && r.width > 2 && r.height > 2) listener.rectangle(r);
	}

	public void paint(Graphics g) {
		if (rect == null) return;
		g.setColor(Color.RED);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public Cursor getCursor() { return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR); }
}
