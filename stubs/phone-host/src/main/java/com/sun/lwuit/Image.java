// Stand-in for the phone UI toolkit's image, over the MIDP image (mutable images have a Graphics).
package com.sun.lwuit;

public class Image {
    final javax.microedition.lcdui.Image image;

    Image(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    public static Image createImage(byte[] data, int offset, int length) {
        return new Image(javax.microedition.lcdui.Image.createImage(data, offset, length));
    }

    /** A mutable image. */
    public static Image createImage(int width, int height) {
        return new Image(javax.microedition.lcdui.Image.createImage(width, height));
    }

    public Graphics getGraphics() {
        return new Graphics(image.getGraphics());
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    private int[] argb() {
        int w = getWidth(), h = getHeight();
        int[] px = new int[w * h];
        image.getRGB(px, 0, w, 0, 0, w, h);
        return px;
    }

    /** An immutable copy that keeps transparency. */
    public Image immutableCopy() {
        return new Image(javax.microedition.lcdui.Image.createRGBImage(argb(), getWidth(), getHeight(), true));
    }

    public Image scaled(int width, int height) {
        int w = getWidth(), h = getHeight();
        int[] src = argb(), dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[(y * h / height) * w + x * w / width];
            }
        }
        return new Image(javax.microedition.lcdui.Image.createRGBImage(dst, width, height, true));
    }

    /** A copy of img at the given size. */
    public static Image scaled(Image img, int width, int height) {
        return img.scaled(width, height);
    }

    /** Rotates clockwise by degrees about the centre, keeping the size; uncovered pixels are transparent. */
    public Image rotate(int degrees) {
        int w = getWidth(), h = getHeight();
        int[] src = argb(), dst = new int[w * h];
        double r = Math.toRadians(degrees), cos = Math.cos(r), sin = Math.sin(r);
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = (int) Math.round(cos * (x - cx) + sin * (y - cy) + cx);
                int sy = (int) Math.round(-sin * (x - cx) + cos * (y - cy) + cy);
                if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
                    dst[y * w + x] = src[sy * w + sx];
                }
            }
        }
        return new Image(javax.microedition.lcdui.Image.createRGBImage(dst, w, h, true));
    }
}
