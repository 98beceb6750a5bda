// Stand-in for the GIS host's map cursor: whether the GPS position is shown on the map.
package es.jalrifen.gvsig.mobile.gui.canvas;

public class MapCursorSupport {
	private final MapControl mc;
	private boolean viewGPSPosition;

	MapCursorSupport(MapControl mc) { this.mc = mc; }

	public boolean isViewGPSPosition() { return viewGPSPosition; }

	public void setViewGPSPosition(boolean b) {
		viewGPSPosition = b;
		mc.repaint();
	}

	public void switchViewGPSPosition() { setViewGPSPosition(!viewGPSPosition); }
}
