package org.beldanor.tellus.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers.
 */
public class StringUtilities {

	/**
	 * Splits a text at each separator; the parts keep empty strings.
	 * @param text the text to split
	 * @param sep the separator
	 * @return the parts of the text
	 */
	public static String[] split(String text, String sep) {
		List parts = new ArrayList();
		int start = 0;
		int index;
		// "a,,b" split at "," gives "a", "", "b"; a text without the separator gives just itself.
		while ((index = text.indexOf(sep, start)) >= 0) {
			parts.add(text.substring(start, index));
			start = index + sep.length();
		}
		parts.add(text.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
