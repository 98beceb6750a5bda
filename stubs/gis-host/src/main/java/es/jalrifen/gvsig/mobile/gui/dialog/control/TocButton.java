// Stand-in for the GIS host's small dialog button; labelled with the first word of its image name.
package es.jalrifen.gvsig.mobile.gui.dialog.control;

import java.awt.Button;

public class TocButton extends Button {
	public TocButton(String img, String disabledImg, int id, boolean enabled, boolean selected) {
		super(img.split("[_.]")[0]);
		setEnabled(enabled);
	}

	public TocButton(String img, int id, boolean enabled, boolean selected) { this(img, img, id, enabled, selected); }
}
