// Stand-in for the GIS host's confirmation dialogs; informUser shows a message to acknowledge.
package es.jalrifen.gvsig.mobile.gui.dialog;

import java.awt.Frame;

public class AcceptCancelDialog {
	public static void informUser(String title, String msg, Frame parent) { MessageDialog.show(title, msg, parent); }
}
