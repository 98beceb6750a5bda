// Stand-in for the GIS host's map tool behaviour: what the map canvas does with the mouse.
package es.jalrifen.gvsig.mobile.gui.tool.behavior;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public abstract class Behavior {
	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseDragged(MouseEvent e) {}

	public void paint(Graphics g) {}

	public abstract Cursor getCursor();
}
