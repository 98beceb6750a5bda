// Stand-in for the GIS host's listener of a point map tool.
package es.jalrifen.gvsig.mobile.gui.tool.listener.imterfaces;

import es.jalrifen.gvsig.mobile.gui.tool.event.PointEvent;

import java.awt.Cursor;

public interface PointToolListener {
	void point(PointEvent event);

	Cursor getCursor();

	boolean cancelDrawing();
}
