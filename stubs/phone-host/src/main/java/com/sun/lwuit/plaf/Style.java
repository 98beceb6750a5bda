// Stand-in for the phone UI toolkit's style: colours, background transparency, font, border, padding, margins.
// Sides are indexed Component.TOP, LEFT, BOTTOM, RIGHT.
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;

public class Style {
    public Font font = Font.getDefaultFont();
    int bgColor = 0xffffff, fgColor = 0x000000, bgTransparency;
    Border border;
    private final int[] padding = new int[4], margin = new int[4];

    public Style(int padding, int bgTransparency) {
        setPadding(padding);
        this.bgTransparency = bgTransparency;
    }

    public Font getFont() {
        return font;
    }

    public void setBgColor(int rgb) {
        bgColor = rgb;
    }

    public void setFgColor(int rgb) {
        fgColor = rgb;
    }

    public int getFgColor() {
        return fgColor;
    }

    /** 0 transparent .. 255 opaque. */
    public void setBgTransparency(int t) {
        // Any value is stored unchecked, unlike the toolkit's style, which throws
        // IllegalArgumentException for values outside 0 to 255.
        bgTransparency = t;
    }

    public void setBorder(Border b) {
        border = b;
    }

    public void setPadding(int all) {
        setPadding(all, all, all, all);
    }

    public void setPadding(int top, int bottom, int left, int right) {
        set(padding, top, bottom, left, right);
    }

    public void setMargin(int top, int bottom, int left, int right) {
        set(margin, top, bottom, left, right);
    }

    public int getPadding(int side) {
        return padding[side];
    }

    public int getMargin(int side) {
        return margin[side];
    }

    private static void set(int[] sides, int top, int bottom, int left, int right) {
        sides[Component.TOP] = top;
        sides[Component.LEFT] = left;
        sides[Component.BOTTOM] = bottom;
        sides[Component.RIGHT] = right;
    }
}
