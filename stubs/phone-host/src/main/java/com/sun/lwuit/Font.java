// Stand-in for the phone UI toolkit's font, over the MIDP font (resolved on first use; an estimate without a device).
package com.sun.lwuit;

public class Font {
    private static final Font DEFAULT = new Font();
    private javax.microedition.lcdui.Font font;
    private boolean resolved;

    public static Font getDefaultFont() {
        return DEFAULT;
    }

    synchronized javax.microedition.lcdui.Font font() {
        if (!resolved) {
            resolved = true;
            try {
                font = javax.microedition.lcdui.Font.getDefaultFont();
            } catch (Throwable t) {
                font = null;
            }
        }
        return font;
    }

    public int stringWidth(String s) {
        return font() != null ? font.stringWidth(s) : 6 * s.length();
    }

    public int getHeight() {
        return font() != null ? font.getHeight() : 14;
    }
}
