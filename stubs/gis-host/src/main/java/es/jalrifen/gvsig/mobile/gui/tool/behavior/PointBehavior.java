// Stand-in for the GIS host's point tool behaviour: every press, drag and release goes to its listener.
package es.jalrifen.gvsig.mobile.gui.tool.behavior;

import es.jalrifen.gvsig.mobile.gui.tool.event.PointEvent;
import es.jalrifen.gvsig.mobile.gui.tool.listener.imterfaces.PointToolListener;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class PointBehavior extends Behavior {
	private final PointToolListener listener;

	public PointBehavior(PointToolListener l) { listener = l; }

	public void mousePressed(MouseEvent e) { listener.point(new PointEvent(e)); }

	public void mouseReleased(MouseEvent e) { listener.point(new PointEvent(e)); }

	public void mouseDragged(MouseEvent e) { listener.point(new PointEvent(e)); }

	public Cursor getCursor() { return listener.getCursor(); }
}
