// Stand-in for the GIS host's dialog row: fixed components from the left, one optional component taking the rest.
package es.jalrifen.gvsig.mobile.gui.dialog.control;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;

public class ExpansibleRow extends Panel {
	private final int height;
	private final Panel fixed = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));

	public ExpansibleRow(int height) {
		super(new BorderLayout());
		this.height = height;
		super.add(fixed, BorderLayout.WEST);
	}

	public Component add(Component c) { return fixed.add(c); }

	public void addExtensible(Component c) { super.add(c, BorderLayout.CENTER); }

	public Dimension getPreferredSize() { return new Dimension(super.getPreferredSize().width, Math.max(height, super.getPreferredSize().height)); }
}
