/*
 * Displays a scrollable, zoomable map as an LWUIT component. It reads a list of WMS servers from a
 * bundled text file and loads the first enabled layer. It then draws that layer's tiles, with the
 * vector layer, the route and the GPS position on top. Panning, zooming, pointer drags and GPS
 * following all end in centerOn, which either shifts the existing tiles through setCenter or
 * recomputes the visible extent and asks the layer to recentre. The zoom level is a static index
 * into the current layer's resolution array, so setScales must run before setZoomLevel or
 * setScale. Most methods catch and print every exception, so a failure leaves the earlier state in
 * place instead of propagating.
 */
package es.jalrifen.gvsig.phone.map;

import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.Motion;
import com.sun.lwuit.geom.Dimension;

import es.jalrifen.geodetic.utils.conversion.ConversionCoords;
import es.jalrifen.gvsig.mobile.fmap.proj.CRSFactory;
import es.jalrifen.gvsig.mobile.fmap.proj.Projection;
import es.jalrifen.gvsig.phone.config.Config;
import es.jalrifen.gvsig.phone.exceptions.BaseException;
import es.jalrifen.gvsig.phone.geom.Feature;
import es.jalrifen.gvsig.phone.geom.FeatureCollection;
import es.jalrifen.gvsig.phone.geom.GPSPoint;
import es.jalrifen.gvsig.phone.geom.Pixel;
import es.jalrifen.gvsig.phone.geom.Point;
import es.jalrifen.gvsig.phone.geom.RoutePoint;
import es.jalrifen.gvsig.phone.gps.LocationData;
import es.jalrifen.gvsig.phone.gps.ProviderStatusListener;
import es.jalrifen.gvsig.phone.lwuit.UIController;
import es.jalrifen.gvsig.phone.namefinder.NameFinder;
import es.jalrifen.gvsig.phone.namefinder.Named;
import es.jalrifen.gvsig.phone.namefinder.NamedMultiPoint;
import es.jalrifen.gvsig.phone.projection.TileConversor;
import es.jalrifen.gvsig.phone.utiles.Utilities;
import es.jalrifen.gvsig.phone.wms.RMSLayer;
import es.jalrifen.gvsig.phone.wms.WMSServer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Generic map component. Contains as class members: layers, dragging,
 * viewport, extent, currentLayer, servers, server, size, center, dragStartX
 * and dragStartY.
 */

public class Map extends Component
    implements Runnable, ProviderStatusListener {
    
    /**
     * Set when a press lands on a zoom corner, so that the drag and release which follow neither
     * move the map nor recentre it.
     */
    public boolean dragging = false;
    
    public ViewPort viewPort = null;
    
    public Layer currentLayer = null;
    
    /**
     * Visible map extent, recomputed by centerOn and setCenter from a centre point and the current
     * scale; getCenter derives the map centre from it.
     */
    public Extent extent = null;
    
    public Route route = null;
    
    /**
     * Static index into scales, so it is shared by every Map instance. setScale can set it to -1
     * when a scale is not in the array.
     */
    public static int zoomLevel = 1;
    
    /**
     * Resolutions of the current layer, ordered by zoom index; replaced on every loadLayer.
     */
    private double[] scales = null;
    
    /**
     * Pixels moved per pan key press.
     */
    public static int panStep = 20;
    
    public LayerVect vectorLayer;
    
    /**
     * WMSServer entries read at initialisation; serverIndex tracks which one is current when
     * loadNextLayer cycles through them.
     */
    public Vector servers = null;
    
    public WMSServer server = null;
    
    private int serverIndex = 0;
    
    public Dimension size = null;
    
    public Point center = null;
    
    public int dragStartX = 0;
    
    public int dragStartY = 0;
    
    private Motion panMotion;
    
    private Motion zoomMotion;
    
    public LocationData locationData;
    
    private Object lock = new Object();
    
    public Pixel centerPixel;
    
    public boolean followGps = false;
    
    public GPSPoint gpsPoint;
    
    public boolean hasGpsFix = false;
    
    /**
     * Two off-screen images the size of the map: tileImage holds the rendered tiles, and
     * bufferImage is scratch space for drag and zoom previews.
     */
    public Graphics tileGraphics;
    
    public Graphics bufferGraphics;
    
    public Image tileImage;
    
    public Image bufferImage;
    
    /**
     * Drag offset in pixels. While either value is non-zero, paint shows only the shifted tile
     * image and skips the overlays.
     */
    public int offsetX = 0;
    
    public int offsetY = 0;
    
    /**
     * The settings the layers read (extra request parameters and the default layer name).
     */
    public Config config = Config.getInstance();
    
    static {
        com.sun.lwuit.Display.getInstance().getDisplayWidth();
        com.sun.lwuit.Display.getInstance().getDisplayHeight();
    }

    /**
     * Class constructor
     *
     * @param width Display's width
     * @param height Display's height
     * @param center center point of the map.
     */
    public Map(int width, int height, Point center) {
        // Exceptions are printed rather than thrown, so the component is always built, though it
        // may have no layer or images.
        try {
            System.out.println("Width, height: " + width + ","
                + height);
            initialize(width, height, center);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the images, reads the server list, creates the route, viewport and vector layer, then
     * selects the first layer through run(). The order matters: size must be set before
     * getCenterPixel, and route and viewPort must exist before run, because loadLayer uses both.
     */
    public final void initialize(int width, int height, Point c) {
        try {
            
            bufferImage = com.sun.lwuit.Image.createImage(width, height);
            tileImage = com.sun.lwuit.Image.createImage(width, height);
            
            bufferGraphics = bufferImage.getGraphics();
            tileGraphics = tileImage.getGraphics();
            
            try {
                gpsPoint = new GPSPoint(0, 0);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            
            this.size = new Dimension(width, height);
            
            // With size still null, getMapWidth returns -1 and -1 / 2 is 0 in integer division,
            // which is why size is assigned first. On a 240x320 screen this gives the pixel
            // (120,160).
            this.centerPixel = getCenterPixel();
            
            // The Resources class is looked up once and cached in resourcesClass; its
            // getResourceAsStream reads the server list from the classpath.
            servers = WMSServer.readServers((resourcesClass == null
                    ? (resourcesClass = loadClass("com.sun.lwuit.util.Resources"))
                    : resourcesClass).getResourceAsStream(
                    "/es/jalrifen/gvsig/phone/config/wms.txt"));
            
        } catch (final Exception e) {
            e.printStackTrace();
        }
        
        try {
            this.center = c;
            
            this.route = new Route(null);
            
            viewPort = new ViewPort(Map.this);
            
            vectorLayer = new LayerVect(Map.this, "");
            
            // Called directly on this thread; no new Thread is started here.
            run();
            
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the first enabled layer of the first server that has one, and records that server,
     * its place in the list and the layer's index. If no layer is enabled, nothing is loaded.
     */
    public final void selectFirstAvailableLayer() {
        try {
            if (servers != null) {
                final int servSize = servers.size();
                for (int servIdx = 0; servIdx < servSize; servIdx++) {
                    final WMSServer servidor = (WMSServer) servers.elementAt(
                            servIdx);
                    final Vector rmsLayers = servidor.layers;
                    for (int layerIdx = 0, layerSize = rmsLayers.size();
                            layerIdx < layerSize; layerIdx++) {
                        final RMSLayer layer = (RMSLayer) rmsLayers.elementAt(
                                layerIdx);
                        if (layer.enabled) {
                            server = servidor;
                            serverIndex = servIdx;
                            server.currentLayerIndex = layerIdx;
                            loadLayer(layer);
                            return;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Set a graphic layer to the panel.
     *
     * @param rLayer the layer to draw
     */
    public final void loadLayer(RMSLayer rLayer) {
        // Reprojects the current map centre from the old layer's projection into the new one, so
        // switching layers keeps the same place on screen when possible.
        Projection oldProjection = null;
        Point center = null;
        try {
            // On the first load there is no current layer, so this lookup throws and is swallowed,
            // leaving oldProjection null.
            try {
                oldProjection = CRSFactory.getCRS(currentLayer.projection.code);
            } catch (final Exception e) {
            }
            
            rLayer.initDescription(server);
            // Scales must be in place before setZoomLevel, which indexes this array; the previous
            // zoom index is kept, clamped to the new layer's maximum.
            this.setScales(rLayer.getResolutions());
            
            this.setZoomLevel(zoomLevel);
            
            if (getCenter() != null) {
                try {
                    Projection newProjection;
                    // Layer types up to 2 are treated as tiled layers in EPSG:3785; other types
                    // use the layer's own srs string.
                    if (rLayer.type > 2) {
                        newProjection = CRSFactory.getCRS(rLayer.srs);
                    } else {
                        newProjection =
                            CRSFactory.getCRS("EPSG:3785");
                    }
                    final double[] centerCoords = ConversionCoords.reproject(getCenter().xCoord,
                            getCenter().yCoord, oldProjection, newProjection);
                    if (centerCoords != null) {
                        center = new Point(centerCoords[0], centerCoords[1]);
                    }
                } catch (final Exception e) {
                }
            }
            // Fallbacks when reprojection gave no centre. Tiled layers use TileConversor's point
            // for (0, 0). Other layers whose srs string is exactly nine characters use the centre
            // passed to initialize; note that the local center shadows the field.
            if (rLayer.type <= 2) {
                if (center == null) {
                    center = TileConversor.toTilePoint(0, 0);
                }
            } else {
                if ((rLayer.srs.length() == 9) && (center == null)) {
                    center = this.center;
                }
            }
            
            // The Layer object is created once and reused through setup on later switches, so
            // route.layer only needs to be set the first time.
            if (currentLayer == null) {
                currentLayer = new Layer(Map.this, rLayer);
                route.layer = currentLayer;
            } else {
                currentLayer.setup(Map.this, rLayer);
            }
            
            // A centre outside the new layer's bounds is replaced by the middle of those bounds,
            // and the view zooms out to the minimum zoom.
            if (center == null) {
                center = currentLayer.bounds.getCenter();
            } else {
                if (!currentLayer.bounds.containsPoint(center)) {
                    center = currentLayer.bounds.getCenter();
                    setZoomLevel(getMinZoom());
                }
            }
            
            // On the first load oldProjection becomes the new layer's projection. The route and
            // vector layer then get it as their starting projection, and reprojecting them is a
            // move within the same projection.
            if (oldProjection == null) {
                oldProjection = currentLayer.projection;
            }
            if (route != null) {
                if (route.projection == null) {
                    route.projection = oldProjection;
                }
                
                route.reproject(currentLayer.projection);
            }
            
            if (vectorLayer != null) {
                if (vectorLayer.projection == null) {
                    vectorLayer.projection = oldProjection;
                }
                vectorLayer.reproject(currentLayer.projection);
            }
            gpsPoint.reproject(currentLayer.projection);
            
            // off is true so the extent is always recomputed rather than shifting tiles drawn for
            // the old layer.
            centerOn(center, true, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The layer paints into tileGraphics, and that image is then copied to the screen with
     * overlays drawn on top. During a drag only the tile image is drawn at the current offset, on
     * a cleared buffer.
     */
    public final void paint(Graphics g) {
        try {
            if ((offsetX == 0) && (offsetY == 0)) {
                if (currentLayer != null) {
                    this.currentLayer.paint(this.tileGraphics);
                }
                g.drawImage(tileImage, 0, 0);
                this.vectorLayer.draw(g);
                this.route.getGeometry().draw(g, viewPort.getExtent(), this.viewPort);
                if (gpsPoint != null) {
                    if (hasGpsFix) {
                        gpsPoint.draw(g, viewPort.getExtent(), this.viewPort);
                    }
                }
            } else {
                bufferGraphics.fillRect(0, 0, this.getMapWidth(), this.getMapHeight());
                bufferGraphics.drawImage(tileImage, offsetX, offsetY);
                g.drawImage(bufferImage, 0, 0);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * When off is false and the point lies inside the visible extent, the view is shifted through
     * setCenter, with firstRefresh passed on as allowCaching. Otherwise a point outside the layer
     * bounds is ignored, and any other point gets a freshly computed extent and a layer recentre.
     */
    public final void centerOn(Point center, boolean off, boolean firstRefresh) {
        if (center == null) {
            System.out.println("CENTER NULL");
        }
        try {
            if (!off && currentLayer.extent.containsPoint(center)) {
                this.setCenter(center, firstRefresh);
            } else {
                if (!currentLayer.bounds.containsPoint(center)) {
                    return;
                }
                
                this.extent = viewPort.calculateExtent(center, this.getScale());
                currentLayer.centerOn(center);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves the view by asking for the pixel translated by (-x, -y) from the screen centre and
     * centring on its map point. With panStep 20, panBy(0, 20) requests the centre shifted by (0,
     * -20).
     */
    private void panBy(int x, int y) {
        try {
            final Pixel center = this.getCenterPixel();
            final Pixel nc = center.translate(-x, -y);
            final Point np = viewPort.toMapPoint(nc);
            this.centerOn(np, false, true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only key 0 gives a negative step; every other value pans by +panStep. keyPressed sends 0 for
     * DOWN and 2 for UP.
     */
    public final void panVertical(int key) {
        try {
            switch (key) {
                case 0:
                    panBy(0, -panStep);
                    break;
                default:
                    panBy(0, panStep);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only key 3 gives a negative step; keyPressed sends 3 for RIGHT and 1 for LEFT.
     */
    public final void panHorizontal(int key) {
        try {
            switch (key) {
                case 3:
                    panBy(-panStep, 0);
                    break;
                default:
                    panBy(panStep, 0);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starting navigation calls removeFirstIfEmpty on the vector layer, and stopping it stops the
     * route's navigation; the two branches act on different objects.
     */
    public final void setNavigating(boolean is) {
        try {
            if (is) {
                this.vectorLayer.removeFirstIfEmpty();
            } else if (this.route != null) {
                this.route.stopNavigating();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the current view centre as the route destination, marked with the "cancel" image; it
     * returns whether the route reports a destination afterwards.
     */
    public final boolean setDestinationFromCurrent() {
        try {
            route.setDestination(new RoutePoint(getCenter(),
                    Utilities.getString("puntoDestino"), false,
                    true, UIController.tileForm.resources.getImage(
                        "cancel")));
            if (!route.hasDestination()) {
                return false;
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Unlike setOrigin, this also reports success when route.status is 5, even if hasOrigin is
     * false.
     */
    public final boolean setOriginFromCurrent() {
        try {
            route.setOrigin(new RoutePoint(getCenter(), Utilities.getString(
                        "puntoOrigen"), true, false,
                    UIController.tileForm.resources.getImage("add")));
            if (route.hasOrigin() || (route.status == 5)) {
                return true;
            } else {
                return false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final boolean setDestination(Point c) {
        try {
            route.setDestination(new RoutePoint(c, Utilities.getString(
                        "puntoDestino"), false, true,
                    UIController.tileForm.resources.getImage("cancel")));
            if (!route.hasDestination()) {
                return false;
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final boolean setOrigin(Point c) {
        try {
            route.setOrigin(new RoutePoint(c, Utilities.getString(
                        "puntoOrigen"), true, false,
                    UIController.tileForm.resources.getImage("add")));
            if (!route.hasOrigin()) {
                return false;
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final void setRouteName(String name) {
        try {
            route.name = name;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setRouteType(int type) {
        try {
            route.type = type;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void clearRoute() {
        try {
            route.clear();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A route with no result, no features or no first feature shows the error message. The form is
     * laid out again either way.
     */
    public final void showRoute() {
        try {
            if ((route.result != null) && (route.result.features != null)) {
                if (route.result.getFeature(0) != null) {
                    this.vectorLayer.setRouteLayer(route.result);
                } else {
                    UIController.showMessage(Utilities.getString("atencion"),
                        Utilities.getString("errorRuta"), 4);
                }
            } else {
                UIController.showMessage(Utilities.getString("atencion"),
                    Utilities.getString("errorRuta"), 4);
            }
            UIController.tileForm.relayout();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null while extent is unset, for example before the first layer is loaded, because
     * the exception is caught.
     */
    public final Point getCenter() {
        try {
            return extent.getCenter();
        } catch (final Exception e) {
            return null;
        }
    }
    
    public static int getZoomLevel() {
        return zoomLevel;
    }
    
    /**
     * Clamps only from above. For a layer with 5 scales, a request for 7 stores 4 and sets the
     * viewport scale to scales[4].
     */
    public final void setZoomLevel(int level) {
        try {
            zoomLevel = (level > getMaxZoom()) ? getMaxZoom() : level;
            viewPort.scale = this.scales[zoomLevel];
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setScales(double[] scales) {
        try {
            this.scales = scales;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows a quick preview before the real tiles arrive. The current tiles are copied to the
     * buffer and then drawn back at twice the size, offset by half the screen. On a 240x320 map
     * the 480x640 image is drawn at (-120,-160), so the middle quarter fills the screen.
     */
    public final synchronized void zoomIn() {
        try {
            final int newZoom = Map.zoomLevel + 1;
            if (isValidZoom(newZoom)) {
                this.bufferGraphics.drawImage(tileImage, 0, 0);
                this.tileGraphics.fillRect(0, 0, this.getMapWidth(),
                    this.getMapHeight());
                this.tileGraphics.drawImage(bufferImage.scaled((this.getMapWidth()) * 2,
                        this.getMapHeight() * 2), -this.getMapWidth() / 2,
                    -this.getMapHeight() / 2);
                this.repaint();
                applyZoomLevel(newZoom);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The preview works the other way: the copy is drawn at half size, centred. On 240x320 a
     * 120x160 image is drawn at (60,80), with the cleared area around it.
     */
    public final synchronized void zoomOut() {
        try {
            final int newZoom = Map.zoomLevel - 1;
            
            if (isValidZoom(newZoom)) {
                this.bufferGraphics.drawImage(tileImage, 0, 0);
                this.tileGraphics.fillRect(0, 0, this.getMapWidth(),
                    this.getMapHeight());
                this.tileGraphics.drawImage(bufferImage.scaled((this.getMapWidth()) / 2,
                        this.getMapHeight() / 2), this.getMapWidth() / 4,
                    this.getMapHeight() / 4);
                this.repaint();
                applyZoomLevel(newZoom);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * setScale sets both the viewport scale and the zoom index; the forced centerOn then rebuilds
     * the extent at the new scale around the same centre.
     */
    public final void applyZoomLevel(int newZoom) {
        try {
            setScale(getScaleAt(newZoom));
            centerOn(getCenter(), true, false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Accepts indices from getMinZoom to getMaxZoom inclusive. With no scales both are -1, so only
     * -1 passes.
     */
    public final boolean isValidZoom(int newZoom) {
        try {
            if ((newZoom < getMinZoom()) || (newZoom > getMaxZoom())) {
                return false;
            } else {
                return true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Points outside the layer bounds are ignored. Otherwise the layer shifts its tiles to the
     * point first, and the extent is then rebuilt from the same point and scale.
     */
    public final void setCenter(Point p, boolean allowCaching) {
        try {
            if (!currentLayer.bounds.containsPoint(p)) {
                return;
            }
            currentLayer.dragBy(p, allowCaching);
            extent = viewPort.calculateExtent(p, getScale());
            this.repaint();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    private Pixel getCenterPixel() {
        return new Pixel(getMapWidth() / 2, getMapHeight() / 2);
    }
    
    public final double getScale() {
        return this.viewPort.scale;
    }
    
    /**
     * The scales are the layer's resolutions, in map units per pixel.
     */
    public final double getResolution() {
        return getScale();
    }
    
    public final int getZoomLevelCount() {
        return (scales != null) ? scales.length : 0;
    }
    
    /**
     * Called when a tile download ends, to show what arrived.
     */
    public final void onTileLoaded() {
        this.repaint();
    }
    
    /**
     * Compares with exact equality, so only a value taken from the array itself is found reliably;
     * a value that appears twice yields its first index.
     */
    public final int indexOfScale(double scale) {
        try {
            for (int i = 0; i < scales.length; i++) {
                if (scales[i] == scale) {
                    return i;
                }
            }
            return -1;
        } catch (final Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Out-of-range indices yield 0 rather than throwing.
     */
    public final double getScaleAt(int index) {
        try {
            if ((index < 0) || (index >= scales.length)) {
                return 0;
            } else {
                return scales[index];
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * Scales always start at index 0; -1 signals that no layer has set scales.
     */
    public final int getMinZoom() {
        return (scales != null) ? 0 : -1;
    }
    
    /**
     * With scales null the length access throws, and the method returns -1.
     */
    public final int getMaxZoom() {
        try {
            return scales.length - 1;
        } catch (final Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * zoomLevel becomes -1 if the scale is not one of the layer's resolutions.
     */
    public final void setScale(double scale) {
        try {
            viewPort.scale = scale;
            Map.zoomLevel = indexOfScale(scale);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void refresh() {
        try {
            this.repaint();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void update() {
        refresh();
    }
    
    public final void setStatusText(String text) {
        UIController.tileForm.statusLabel.setText(text);
    }
    
    public final void setStatusAlignment(int alignment) {
    }
    
    public final void showStatus() {
        UIController.tileForm.statusLabel.setVisible(true);
        UIController.tileForm.repaint();
    }
    
    /**
     * Stops tile loading, empties the download queue, thread pool tasks and both caches before
     * switching, so tiles of the old layer are not drawn on the new one.
     */
    public final void loadNextLayer() throws BaseException {
        currentLayer.grid.stopLoading();
        currentLayer.grid.clearQueue();
        ThreadPool.getPool(1).clearTasks();
        Utilities.cache.clear();
        
        UIController.cache.clear();
        
        RMSLayer nextLayer = null;
        Vector s = null;
        int max = 0;
        
        try {
            try {
                // When the current server has no more layers it throws. The server index then
                // moves forward, wrapping past the end: with 3 servers, index 2 becomes 0. The new
                // server's layer index is set to -1 so it starts from its first layer, and the
                // exception is rethrown to the caller.
                nextLayer = server.nextLayer();
            } catch (final BaseException bn) {
                // switch to the next server before rethrowing
                s = servers;
                max = s.size() - 1;
                serverIndex++;
                if (serverIndex > max) {
                    serverIndex = 0;
                }
                server = (WMSServer) s.elementAt(serverIndex);
                server.currentLayerIndex = -1;
                throw bn;
            }
            // A null next layer makes the method try again on the same server right away.
            if (nextLayer == null) {
                loadNextLayer();
            } else {
                loadLayer(nextLayer);
                System.out.println(nextLayer.name);
            }
        } catch (final BaseException e) {
            throw e;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final int getMapWidth() {
        return this.size != null ? this.size.width : -1;
    }
    
    public final int getMapHeight() {
        return this.size != null ? this.size.height : -1;
    }
    
    /**
     * Both switches run on every key, so one press can trigger one action from each.
     */
    public final void keyPressed(int keyCode) {
        // The game action is used for the arrows and FIRE, and the raw key code for #, * and 0.
        final int key = com.sun.lwuit.Display.getInstance().getGameAction(keyCode);
        super.keyPressed(keyCode);
        
        switch (key) {
            case Canvas.UP:
                panVertical(2);
                break;
            case Canvas.LEFT:
                panHorizontal(1);
                break;
            case Canvas.RIGHT:
                panHorizontal(3);
                break;
            case Canvas.DOWN:
                panVertical(0);
                break;
            case Canvas.FIRE:
                zoomIn();
                break;
            default:
        }
        switch (keyCode) {
            case Canvas.KEY_POUND:
                zoomIn();
                break;
            case Canvas.KEY_STAR:
                zoomOut();
                break;
            case Canvas.KEY_NUM0:
                // Tried once per server and once more, back to the server it started on, so with
                // no layer on any server the key gives up.
                for (int tries = servers.size(); tries >= 0; tries--) {
                    try {
                        loadNextLayer();
                        break;
                    } catch (final BaseException e) {
                        e.printStackTrace();
                        // retry with the next server
                    }
                }
                break;
            default:
        }
    }
    
    public final Dimension calcPreferredSize() {
        return new Dimension(size);
    }
    
    public final void initComponent() {
    }
    
    /**
     * The bottom-left 50x50 pixel corner zooms in and the bottom-right corner zooms out; any other
     * press starts a drag.
     */
    public final void pointerPressed(final int x, final int y) {
        if (x < 50 && y > (this.getMapHeight() - 50)) {
            this.zoomIn();
            this.dragging = true;
        } else if (x > (this.getMapWidth() - 50) &&
                y > (this.getMapHeight() - 50)) {
            this.zoomOut();
            this.dragging = true;
        } else {
            dragStartX = x;
            dragStartY = y;
        }
    }
    
    public final void pointerDragged(final int x, final int y) {
        if (this.dragging) {
            return;
        }
        // The offset is measured from the press point; paint uses it to draw the shifted tile
        // image.
        this.offsetX = x - this.dragStartX;
        this.offsetY = y - this.dragStartY;
    }
    
    /**
     * The new centre is the screen centre moved against the drag offset. On a 240x320 map,
     * dragging 30 right and 10 down gives the pixel (90,150), which becomes the centre after
     * conversion to a map point.
     */
    public final void pointerReleased(final int x, final int y) {
        if (this.dragging) {
            this.dragging = false;
        } else {
            final int centerX = (this.getMapWidth() / 2) - offsetX;
            final int centerY = (this.getMapHeight() / 2) - offsetY;
            tileGraphics.fillRect(0, 0, this.offsetX, this.offsetY);
            // bufferImage holds the tiles as last painted at the drag offset, so copying it into
            // the tile image keeps that view on screen until the new tiles arrive.
            tileGraphics.drawImage(this.bufferImage, 0, 0);
            // The offsets must be zeroed before centerOn so that the next paint draws the tile
            // image and overlays normally.
            this.offsetX = 0;
            this.offsetY = 0;
            this.centerOn(this.viewPort.toMapPoint(new Pixel(centerX, centerY)), true,
                false);
        }
    }
    
    /**
     * Returns true if either motion was present on this call. A motion is dropped once isFinished()
     * reports true.
     */
    public final boolean animate() {
        boolean ret = false;
        if (this.panMotion != null) {
            panMotion.start();
            if (panMotion.isFinished()) {
                panMotion = null;
            }
            ret = true;
        }
        if (this.zoomMotion != null) {
            zoomMotion.start();
            if (zoomMotion.isFinished()) {
                zoomMotion = null;
            }
            ret = true;
        }
        return ret;
    }
    
    /**
     * The lock guards locationData and the fix flag against the location provider's callbacks.
     */
    public final void onProviderAvailable() {
        synchronized (lock) {
            this.locationData = new LocationData(this);
        }
    }
    
    public final void onFirstFix() {
        synchronized (lock) {
            System.out.println("first location");
            hasGpsFix = true;
        }
    }
    
    /**
     * Stores the fix in WGS84 longitude and latitude on gpsPoint and reprojects it into the
     * current layer's projection. It then measures the projected point's pixel distance from the
     * fixed screen-centre pixel.
     */
    public final synchronized void onLocation(double longitude,
        double latitude, float accuracy, boolean hasAccuracy) {
        try {
            System.out.println("gpsposition " + longitude + ", " + latitude);
            this.hasGpsFix = true;
            gpsPoint.xCoord = longitude;
            gpsPoint.yCoord = latitude;
            gpsPoint.accuracy = accuracy;
            gpsPoint.reproject(currentLayer.projection);
            final int x = viewPort.toPixel(gpsPoint.projected).distanceTo(centerPixel);
            // While following, moves of less than 20 pixels from the screen centre (the last fix)
            // cause no redraw.
            if (followGps && Math.abs(x) < 20) {
                return;
            }
            // When following, the map recentres on the fix. Otherwise the map is only redrawn if
            // the fix falls inside the visible extent.
            if (followGps) {
                this.centerOn(gpsPoint.projected, false, false);
            } else {
                if (extent.containsPoint(gpsPoint.projected)) {
                    this.refresh();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void onLocationUnavailable() {
        hasGpsFix = false;
        this.refresh();
    }
    
    /**
     * Reprojects every result from EPSG:4326 into the current layer's projection and stores it as
     * the result's location. All results are then shown as a single multipoint feature on the
     * vector layer's third layer. Results whose reprojection returns null keep their previous
     * location.
     */
    public final void showNames(NameFinder nf) {
        try {
            
            final FeatureCollection fc = new FeatureCollection();
            
            final Named[] named = nf.results;
            if (named == null) {
                return;
            }
            
            final int count = named.length;
            if (count <= 0) {
                return;
            }
            
            Named nm = null;
            
            for (int i = 0; i < count; i++) {
                nm = named[i];
                final double[] coords = ConversionCoords.reproject(nm.getX(), nm.getY(),
                        CRSFactory.getCRS("EPSG:4326"), currentLayer.projection);
                
                if (coords != null) {
                    nm.location = new Point(coords[0], coords[1]);
                }
            }
            
            fc.addFeature(new Feature(new NamedMultiPoint(named)));
            
            vectorLayer.showThirdLayer();
            vectorLayer.setThirdLayer(fc);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void showName(Named name) {
        // The name's matchCount is used as the zoom index, clamped from above by setZoomLevel.
        setZoomLevel(name.matchCount);
        Point center = null;
        final double[] coords = ConversionCoords.reproject(name.getX(), name.getY(),
                CRSFactory.getCRS("EPSG:4326"), this.currentLayer.projection);
        // If building the point throws, the map keeps the new zoom level without moving.
        try {
            center = new Point(coords);
        } catch (final Exception be) {
            return;
        }
        name.location = center;
        this.centerOn(center, true, false);
        
    }
    
    /**
     * Cached the first time initialize reads the server list, and reused after that.
     */
    public static Class resourcesClass;
    
    /**
     * Loads a class by name, turning a missing class into an error.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Selects the first enabled layer; any exception is dropped.
     */
    public void run() {
        try {
            this.selectFirstAvailableLayer();
        } catch (Exception ex) {
            
        }
    }
    
}
