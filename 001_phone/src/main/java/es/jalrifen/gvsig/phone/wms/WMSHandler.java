package es.jalrifen.gvsig.phone.wms;

import es.jalrifen.gvsig.phone.config.Config;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.map.Extent;
import es.jalrifen.gvsig.phone.map.Layer;
import es.jalrifen.gvsig.phone.map.Map;
import es.jalrifen.gvsig.phone.map.TileRaster;
import es.jalrifen.gvsig.phone.projection.TileConversor;
import es.jalrifen.gvsig.phone.utiles.Tags;

/**
 * Builds the url of each tile for the layer being shown. Types 0 to 2 are the fixed tile services
 * under Config.tilesUrl (0: name/z/x/y.png, 1: query x, y, z counted as in the YAHOO tiles, 2:
 * quadkey), type 4 is a TMS tile map and types 3 and 5 ask a WMS GetMap for the tile's box.
 */
public class WMSHandler {

    public static String format = "image/png";

    private static String layerName;

    private static String url;

    private static String crs;

    private static String params;

    private static int tileSize = Tags.TILE_SIZE;

    public static void setup(Layer layer, String name, String serviceUrl, String mimeType, String crsCode,
            String extraParams) {
        layerName = name;
        url = serviceUrl;
        format = mimeType;
        crs = crsCode;
        params = extraParams == null ? "" : extraParams;
        tileSize = layer.layerSource.getTileSize();
    }

    /** Sets tile.url from the tile's position and extent at the current zoom level. */
    public static void buildUrl(int type, TileRaster tile) {
        Pixel p = tile.position;
        int z = Map.zoomLevel;
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case 0:
                sb.append(Config.getInstance().tilesUrl).append(layerName).append('/').append(z).append('/')
                        .append(p.x).append('/').append(p.y).append(".png");
                break;
            case 1:
                sb.append(Config.getInstance().tilesUrl).append(layerName).append("?x=").append(p.x).append("&y=")
                        .append((1 << z) / 2 - 1 - p.y).append("&z=").append(18 - z);
                break;
            case 2:
                sb.append(Config.getInstance().tilesUrl).append(layerName).append('/')
                        .append(TileConversor.tileXYToQuadKey(p.x, p.y, z)).append(".png");
                break;
            case 4:
                String ext = format.substring(format.indexOf('/') + 1);
                sb.append(url).append(url.endsWith("/") ? "" : "/").append(z).append('/').append(p.x).append('/')
                        .append(p.y).append('.').append(ext.equals("jpeg") ? "jpg" : ext);
                break;
            default:
                Extent e = tile.extent;
                sb.append(url).append(WMSProtocolHandler.getQuerySeparator(url))
                        .append("SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=").append(layerName)
                        .append("&STYLES=&SRS=").append(crs).append("&BBOX=").append(e.toString())
                        .append("&WIDTH=").append(tileSize).append("&HEIGHT=").append(tileSize)
                        .append("&FORMAT=").append(format).append(params);
        }
        tile.url = sb.toString();
    }
}
