// Stand-in for the GIS host's map tool event: a mouse event at a pixel of the map.
package es.jalrifen.gvsig.mobile.gui.tool.event;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class PointEvent {
	private final MouseEvent event;

	public PointEvent(MouseEvent e) { event = e; }

	public MouseEvent getEvent() { return event; }

	public Point getPoint() { return event.getPoint(); }
}
