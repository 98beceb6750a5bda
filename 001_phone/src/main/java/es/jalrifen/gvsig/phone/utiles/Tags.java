package es.jalrifen.gvsig.phone.utiles;

public class Tags {

    public static final int TILE_SIZE = 256;

    /** Resolutions (metres per pixel) of the fixed tiled services, zoom 0 to 18. */
    public static final double[] RESOLUTIONS = new double[19];

    /** Tile size of the layer being shown. */
    public static int tileSize = TILE_SIZE;

    static {
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            RESOLUTIONS[i] = 2 * Math.PI * 6378137 / TILE_SIZE / (1 << i);
        }
    }
}
