// Stand-in for the GIS host's tool bar: its group button followed by its tool buttons.
package es.jalrifen.gvsig.mobile.gui.tool;

import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;

public class ToolBar extends Panel {
	private final int position;
	private boolean toolsVisible = true;

	public ToolBar(MainWindow w, ToolBarGroupButton group, int position) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 1));
		this.position = position;
		group.setToolBar(this);
		add(group);
	}

	public int getPosition() { return position; }

	public boolean isToolsVisible() { return toolsVisible; }

	/** Shows or hides the tool buttons; the group button stays. */
	public void setToolsVisible(boolean b) {
		toolsVisible = b;
		for (Component c : getComponents()) if (!(c instanceof ToolBarGroupButton)) c.setVisible(b);
		validate();
	}

	public void reorder(int width) {
		setSize(width, getHeight());
		validate();
	}
}
