// Stand-in for the GIS host's tool button that, once pressed, makes its behaviour the map's current tool.
package es.jalrifen.gvsig.mobile.gui.tool;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;
import es.jalrifen.gvsig.mobile.gui.tool.behavior.Behavior;

import java.awt.Color;

public class TBSelectableButton extends TBActionButton {
	private final Behavior behavior;

	public TBSelectableButton(ToolBar bar, String img, String imgSelected, String label, Behavior b, MainWindow w) {
		super(bar, img, imgSelected, label, w);
		behavior = b;
	}

	public Behavior getBehavior() { return behavior; }

	public void setSelected(boolean b) { setBackground(b ? Color.ORANGE : null); }
}
