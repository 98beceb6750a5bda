// Stand-in for the GIS host's raster layer: draws an image the JDK can read, placed by its world file (.wld); draws nothing otherwise (ECW can't be read).
package es.jalrifen.gvsig.mobile.fmap.layer;

import es.jalrifen.gvsig.mobile.fmap.MapContext;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

public class FLayerGenericRaster extends FLayer {
	private BufferedImage image;
	private AffineTransform world;

	public static FLayerGenericRaster createEcwLayer(File f, String name, MapContext mc) {
		FLayerGenericRaster l = new FLayerGenericRaster();
		l.setName(name);
		l.setMapContext(mc);
		try {
			File wld = new File(f.getParentFile(), f.getName().replaceAll("\\.[^.]*$", "") + ".wld");
			l.image = ImageIO.read(f);
			if (l.image != null && wld.isFile()) {
				List<String> w = Files.readAllLines(wld.toPath());
				double[] v = new double[6];
				for (int i = 0; i < 6; i++) v[i] = Double.parseDouble(w.get(i).trim());
				l.world = new AffineTransform(v[0], v[1], v[2], v[3], v[4], v[5]);
			}
		} catch (Exception e) {
			System.err.println(name + ": cannot read the image: " + e.getMessage());
		}
		if (l.world == null) System.err.println(name + ": raster not readable here, drawn empty");
		return l;
	}

	public Rectangle2D getFullExtent() {
		return world == null ? null : world.createTransformedShape(new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight())).getBounds2D();
	}

	public void draw(Graphics2D g, ViewPort vp) {
		if (world == null) return;
		AffineTransform at = vp.getAffineTransform();
		at.concatenate(world);
		g.drawImage(image, at, null);
	}
}
