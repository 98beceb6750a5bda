// Stand-in for the GIS host's dialog look.
package es.jalrifen.gvsig.mobile.gui.dialog;

import java.awt.Color;
import java.awt.Font;

public class DialogConstants {
	public static final Font DIALOG_BOLD_FONT = new Font("SansSerif", Font.BOLD, 12);
	public static final Font DIALOG_SMALL_FONT = new Font("SansSerif", Font.PLAIN, 11);
	public static final Color DIALOG_TITLE_COLOR = new Color(0, 0, 128);
	public static final int LABELS_WIDTH = 80;
	public static final int TABLE_LABEL_HEIGHT = 18;
	public static final int CONTROL_HEIGHT = 24;
}
