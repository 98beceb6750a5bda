// Stand-in for the GIS host's message box: a modal dialog with a text and an OK button.
package es.jalrifen.gvsig.mobile.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MessageDialog {
	public static void _showModalErrorMessageDialog(String title, String msg, Frame parent) { show(title, msg, parent); }

	/** Without a screen the message goes to the error output. */
	static void show(String title, String msg, Frame parent) {
		System.err.println(title + ": " + msg);
		if (GraphicsEnvironment.isHeadless()) return;
		Dialog d = new Dialog(parent, title, true);
		Button ok = new Button("OK");
		ok.addActionListener(e -> d.dispose());
		d.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { d.dispose(); }
		});
		d.add(new Label(msg), BorderLayout.CENTER);
		d.add(ok, BorderLayout.SOUTH);
		d.pack();
		if (parent != null) d.setLocationRelativeTo(parent);
		d.setVisible(true);
	}
}
