// Stand-in for the GIS host's image loader: images from the skin folder under the working directory, else from the class path.
package es.jalrifen.gvsig.mobile.fmap.util;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ResourceReader {
	public static final String IMG_SKIN_PATH = "images";
	private static final Map<String, Image> cache = new HashMap<>();

	/** Returns null when the image can't be read. */
	public static synchronized Image getResourceImage(String dir, String name) {
		String key = dir + "/" + name;
		if (cache.containsKey(key)) return cache.get(key);
		Image img = null;
		try {
			File f = new File(System.getProperty("user.dir"), key);
			URL u = ResourceReader.class.getResource("/" + key);
			if (f.isFile()) img = ImageIO.read(f);
			else if (u != null) img = ImageIO.read(u);
		} catch (Exception e) {
			System.err.println("image " + key + ": " + e.getMessage());
		}
		cache.put(key, img);
		return img;
	}
}
