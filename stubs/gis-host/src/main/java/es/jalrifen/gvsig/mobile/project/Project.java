// Stand-in for the GIS host's open project: its map context and whether it changed.
package es.jalrifen.gvsig.mobile.project;

import es.jalrifen.gvsig.mobile.fmap.MapContext;

public class Project {
	private final MapContext mapContext;
	private boolean modified;

	public Project(MapContext mc) { mapContext = mc; }

	public MapContext getMapContext() { return mapContext; }

	public boolean isModified() { return modified; }

	public void setModified(boolean b) { modified = b; }
}
