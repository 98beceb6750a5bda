// Stand-in for the GIS host's map canvas: draws the map's layers into an image, hands mouse input to the selected tool and follows the GPS.
package es.jalrifen.gvsig.mobile.gui.canvas;

import es.jalrifen.gvsig.mobile.fmap.MapContext;
import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.util.Utils;
import es.jalrifen.gvsig.mobile.fmap.viewport.ViewPort;
import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBar;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBarGroupButton;
import es.jalrifen.gvsig.mobile.gui.tool.behavior.Behavior;
import es.jalrifen.gvsig.mobile.project.Project;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.gvsig.mobile.location.GPSFix;
import org.gvsig.mobile.location.GPSManager;
import org.gvsig.mobile.location.tracklog.TracklogManager;

public class MapControl extends Canvas {
	public Project project;
	private final MainWindow parent;
	private final ViewPort viewPort;
	private final Toc toc;
	private final MapCursorSupport cursorSupport = new MapCursorSupport(this);
	private volatile BufferedImage image;
	private volatile boolean processing;
	private Behavior tool;

	public MapControl(MainWindow mw, int width) {
		parent = mw;
		setSize(width, width * 3 / 4);
		setBackground(Color.WHITE);
		viewPort = new ViewPort(this, getWidth(), getHeight());
		project = new Project(new MapContext(viewPort));
		toc = new Toc(project.getMapContext());
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { if (tool != null) tool.mousePressed(e); }

			public void mouseReleased(MouseEvent e) { if (tool != null) tool.mouseReleased(e); }

			public void mouseDragged(MouseEvent e) { if (tool != null) tool.mouseDragged(e); }

			public void mouseMoved(MouseEvent e) {
				Point2D p = viewPort.toMapPoint(e.getX(), e.getY());
				parent.setStatusText(0, String.format("%.6f  %.6f", p.getX(), p.getY()));
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
		addKeyListener(mw);
		GPSManager.getGPSManager().addGPSRelevantEventsListener(this::gpsNewPosition);
	}

	private void gpsNewPosition(double lon, double lat) {
		synchronized (this) {
			getMapContext().getAcetateLayer().addGPSVertex(lon, lat);
		}
		parent.setStatusText(1, String.format("GPS %.6f  %.6f", lon, lat));
		Rectangle2D e = viewPort.getExtent();
		if (GPSManager.getGPSManager().isRecenter() && e != null && !e.contains(lon, lat)) {
			viewPort.setExtent(new Rectangle2D.Double(lon - e.getWidth() / 2, lat - e.getHeight() / 2, e.getWidth(), e.getHeight()));
			draw(true);
		} else refresh(false);
	}

	public Project getProject() { return project; }

	public MapContext getMapContext() { return project.getMapContext(); }

	public Toc getToc() { return toc; }

	public ViewPort getViewPort() { return viewPort; }

	public Frame getParentFrame() { return parent; }

	public MapCursorSupport getMapCursorSupport() { return cursorSupport; }

	public boolean isProcessing() { return processing; }

	public void setProcessing(boolean b) { processing = b; }

	public int getLayerCount() { return getMapContext().getLayerCount(); }

	public FLayer getLayer(int i) { return getMapContext().getLayer(i); }

	/** The first layer with an extent sets the view. */
	public void addLayer(FLayer l, boolean redraw) {
		getMapContext().addLayer(l);
		Rectangle2D r = l.getFullExtent();
		if (viewPort.getExtent() == null && r != null) viewPort.setExtent(new Rectangle2D.Double(r.getX() - r.getWidth() * 0.1, r.getY() - r.getHeight() * 0.1, r.getWidth() * 1.2, r.getHeight() * 1.2));
		if (redraw) draw(true);
	}

	public void removeLayer(FLayer l) {
		getMapContext().removeLayer(l);
		draw(true);
	}

	/** The layers are read whole when opened, so no file stays open. */
	public void closeDataSources() {}

	public void addGroupButton(ToolBarGroupButton b, boolean showTools) { b.getToolBar().setToolsVisible(showTools); }

	public void setToolBar(ToolBar bar, int width) { bar.reorder(width); }

	public void setTool(Behavior b) {
		tool = b;
		setCursor(b.getCursor());
	}

	public void switchTracklog() {
		if (TracklogManager.isTracking()) TracklogManager.stopTracking();
		else TracklogManager.startTracking();
	}

	/** Draws every layer into the map image again; the map is no longer processing afterwards. */
	public synchronized void draw(boolean b) {
		viewPort.setImageSize(getWidth(), getHeight());
		BufferedImage img = Utils.createBufferedImage(viewPort.getImageWidth(), viewPort.getImageHeight());
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		if (viewPort.getExtent() != null) getMapContext().draw(g);
		g.dispose();
		image = img;
		processing = false;
		repaint();
	}

	public void redraw(boolean b) { draw(b); }

	/** With b the layers are drawn again, else the current image is shown again. */
	public void refresh(boolean b) {
		if (b || image == null) draw(b);
		else repaint();
	}

	public Image getCurrentImage() {
		if (image == null) draw(true);
		return image;
	}

	public void update(Graphics g) { paint(g); }

	public void paint(Graphics g) {
		BufferedImage img = image;
		if (img == null || img.getWidth() != getWidth() || img.getHeight() != getHeight()) {
			draw(true);
			img = image;
		}
		g.drawImage(img, 0, 0, null);
		GPSFix fix = GPSManager.getGPSManager().lastGPSFix;
		if (cursorSupport.isViewGPSPosition() && GPSManager.getGPSManager().isShowIcon() && GPSManager.getGPSManager().isConnected() && fix != null) {
			Point2D p = viewPort.getAffineTransform().transform(new Point2D.Double(fix.getLongitude(), fix.getLatitude()), null);
			g.setColor(Color.RED);
			g.drawOval((int) p.getX() - 6, (int) p.getY() - 6, 12, 12);
			g.drawLine((int) p.getX() - 9, (int) p.getY(), (int) p.getX() + 9, (int) p.getY());
			g.drawLine((int) p.getX(), (int) p.getY() - 9, (int) p.getX(), (int) p.getY() + 9);
		}
		if (tool != null) tool.paint(g);
	}
}
