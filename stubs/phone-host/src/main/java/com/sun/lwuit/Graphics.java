// Stand-in for the phone UI toolkit's graphics context, over the MIDP Graphics (coordinates relative to the
// current translation, like the toolkit's).
package com.sun.lwuit;

public class Graphics {
    private static final int TL = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;
    final javax.microedition.lcdui.Graphics g;
    public Font font = Font.getDefaultFont();

    Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
        g.setFont(font.font());
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public int getColor() {
        return g.getColor();
    }

    public void drawImage(Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img.image, x, y, TL);
        }
    }

    public void drawString(String s, int x, int y) {
        g.drawString(s, x, y, TL);
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public void fillArc(int x, int y, int w, int h, int start, int arc) {
        g.fillArc(x, y, w, h, start, arc);
    }

    public void drawArc(int x, int y, int w, int h, int start, int arc) {
        g.drawArc(x, y, w, h, start, arc);
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }
}
