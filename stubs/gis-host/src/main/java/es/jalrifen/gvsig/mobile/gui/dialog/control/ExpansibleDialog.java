// Stand-in for the GIS host's dialog made of rows.
package es.jalrifen.gvsig.mobile.gui.dialog.control;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExpansibleDialog extends Dialog {
	public ExpansibleDialog(Frame parent) {
		super(parent);
		setLayout(new GridBagLayout());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { setVisible(false); }
		});
	}

	public void add(ExpansibleRow r) { add(r, Rows.next(this, false)); }

	public void addExpansible(ExpansibleRow r) { add(r, Rows.next(this, true)); }
}
