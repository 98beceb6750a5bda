// Stand-in for the GIS host's tool bar group tab: pressing it shows or hides the bar's tools.
package es.jalrifen.gvsig.mobile.gui.tool;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.awt.Button;

public class ToolBarGroupButton extends Button {
	private ToolBar bar;

	/** The label is the group's name in the image name, "group_<name>_...". */
	public ToolBarGroupButton(String img, String imgSelected, MainWindow w, int position) {
		super(img.split("[_.]").length > 1 ? img.split("[_.]")[1] : img);
		addMouseListener(w);
	}

	void setToolBar(ToolBar b) { bar = b; }

	public ToolBar getToolBar() { return bar; }
}
