// Stand-in for the GIS host's translations: texts from org/gvsig/i18n/text.properties, else the key.
package org.gvsig.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	public static String getText(String key) {
		try {
			return ResourceBundle.getBundle("org.gvsig.i18n.text").getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
