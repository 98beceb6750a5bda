// Stand-in for the GIS host's image component.
package es.jalrifen.gvsig.mobile.gui.dialog.control;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageControl extends Canvas {
	private final Image img;

	public ImageControl(Image img) { this.img = img; }

	public Dimension getPreferredSize() { return img == null ? new Dimension(16, 16) : new Dimension(img.getWidth(null), img.getHeight(null)); }

	public void paint(Graphics g) { if (img != null) g.drawImage(img, 0, 0, this); }
}
