// Stand-in for the GIS host's undecorated window made of rows.
package es.jalrifen.gvsig.mobile.gui.dialog.control;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;

public class ExpansibleWindow extends Window {
	public ExpansibleWindow(Frame parent) {
		super(parent);
		setLayout(new GridBagLayout());
	}

	public void add(ExpansibleRow r) { add(r, Rows.next(this, false)); }

	/** Only the phoneME VM needs a last empty row; this host never runs on it. */
	public void addEmptyRowIfPhoneME(ExpansibleWindow w) {}
}
