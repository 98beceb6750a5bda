// Stand-in for the GIS host's main window: tool bars above the map canvas and a status bar below; tool buttons report presses here.
package es.jalrifen.gvsig.mobile.gui.mainframe;

import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.tool.TBSelectableButton;
import es.jalrifen.gvsig.mobile.gui.tool.TBSwitcherButton;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBar;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBarGroupButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.gvsig.mobile.location.tracklog.TracklogManager;

public class MainWindow extends Frame implements MouseListener, KeyListener, ComponentListener {
	protected StatusBar statusBar;
	private MapControl mapControl;
	private final Panel bars = new Panel(new GridLayout(0, 1));

	public MainWindow() { this(640, 480); }

	public MainWindow(int width, int height) {
		super("gvSIG Mobile");
		setSize(width, height);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }

			public void windowDeactivated(WindowEvent e) { winDeactivated(); }

			public void windowIconified(WindowEvent e) {
				if (TracklogManager.getStopTrackingWhenMinimized()) TracklogManager.stopTracking();
			}
		});
	}

	/** Lays out what the window holds, making a map canvas and status bar if none was set. */
	public void initialize() {
		if (mapControl == null) setMapControl(new MapControl(this, getWidth()));
		if (statusBar == null) initToolsCanvas();
		setLayout(new BorderLayout());
		add(bars, BorderLayout.NORTH);
		add(mapControl, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
		addKeyListener(this);
		validate();
	}

	public void initToolsCanvas() {
		statusBar = new StatusBar();
		statusBar.addBar(0);
	}

	public void setStatusText(int bar, String text) {
		if (statusBar != null) statusBar.setText(bar, text);
	}

	public void setMapControl(MapControl mc) { mapControl = mc; }

	public MapControl getMapControl() { return mapControl; }

	/** Bars are kept in the order of their positions. */
	public void addToolBar(ToolBar bar) {
		int i = 0;
		while (i < bars.getComponentCount() && ((ToolBar) bars.getComponent(i)).getPosition() <= bar.getPosition()) i++;
		bars.add(bar, i);
		validate();
	}

	public void refreshSwitchableTool(TBSwitcherButton b) { b.refresh(); }

	/** Called when the window loses the focus. */
	public void winDeactivated() {}

	public void mousePressed(MouseEvent e) {
		Object src = e.getSource();
		if (src instanceof ToolBarGroupButton) {
			ToolBar bar = ((ToolBarGroupButton) src).getToolBar();
			bar.setToolsVisible(!bar.isToolsVisible());
		} else if (src instanceof TBSelectableButton) {
			for (Component c : bars.getComponents())
				for (Component b : ((ToolBar) c).getComponents())
					if (b instanceof TBSelectableButton) ((TBSelectableButton) b).setSelected(b == src);
			mapControl.setTool(((TBSelectableButton) src).getBehavior());
		}
	}

	/** A click that came with no press of its own (as a key's synthetic click does) is handled as a press. */
	public void mouseClicked(MouseEvent e) {
		if (e.getID() != MouseEvent.MOUSE_CLICKED) mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void keyPressed(KeyEvent e) {}

	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}

	public void componentResized(ComponentEvent e) { validate(); }

	public void componentMoved(ComponentEvent e) {}

	public void componentShown(ComponentEvent e) {}

	public void componentHidden(ComponentEvent e) {}
}
