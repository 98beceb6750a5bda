// Stand-in for the GIS host's status bar: a row of text fields.
package es.jalrifen.gvsig.mobile.gui.mainframe;

import java.awt.GridLayout;
import java.awt.Label;
import java.util.HashMap;
import java.util.Map;

public class StatusBar extends java.awt.Panel {
	private final Map<Integer, Label> bars = new HashMap<>();

	public StatusBar() { super(new GridLayout(1, 0)); }

	public void addBar(int index) {
		Label l = new Label(" ");
		bars.put(index, l);
		add(l);
		validate();
	}

	public void setText(int index, String text) {
		Label l = bars.get(index);
		if (l != null) l.setText(text);
	}
}
