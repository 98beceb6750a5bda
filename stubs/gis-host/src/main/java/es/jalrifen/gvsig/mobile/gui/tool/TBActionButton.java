// Stand-in for the GIS host's action tool button: a button whose presses go to the main window.
package es.jalrifen.gvsig.mobile.gui.tool;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.awt.Button;

public class TBActionButton extends Button {
	public TBActionButton(ToolBar bar, String img, String imgSelected, String label, MainWindow w) {
		super(label);
		addMouseListener(w);
		bar.add(this);
	}
}
