// Stand-in for the GIS host's tool button with a drop-down of tools.
package es.jalrifen.gvsig.mobile.gui.tool;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

public class TBComboButton extends TBActionButton {
	public TBComboButton(ToolBar bar, String img, String imgSelected, String label, MainWindow w) {
		super(bar, img, imgSelected, label, w);
	}
}
