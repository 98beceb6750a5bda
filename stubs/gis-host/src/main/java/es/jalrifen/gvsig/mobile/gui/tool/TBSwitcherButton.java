// Stand-in for the GIS host's on/off tool button; its owner switches it.
package es.jalrifen.gvsig.mobile.gui.tool;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.awt.Color;

public class TBSwitcherButton extends TBActionButton {
	private boolean on;

	public TBSwitcherButton(ToolBar bar, String img, String imgSelected, String label, MainWindow w) {
		super(bar, img, imgSelected, label, w);
	}

	public boolean isOn() { return on; }

	public void reverse() { on = !on; }

	public void refresh() { setBackground(on ? Color.ORANGE : null); }
}
