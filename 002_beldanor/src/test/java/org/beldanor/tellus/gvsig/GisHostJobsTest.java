/*
 * Exercises the GIS host end to end on a copy of the sample project. A one-time setup writes the
 * configuration, starts a SOAP peer standing in for the terminal and a web map receiver, switches
 * user.dir to the temporary folder and loads project "demo" into a visible main window. Tests then
 * drive the host in three ways: running its SOAP services in-process through call, sending mouse
 * and key events to the window and map, and toggling toolbar actions. Results are checked on the
 * map control, on interventions.shp read back from disk, and in the terminal's recorded calls. All
 * tests share one window, map and shapefile, so several delete the points they store before
 * ending.
 */
package org.beldanor.tellus.gvsig;

import static org.beldanor.application.demo.WebApps.copy;
import static org.beldanor.application.demo.WebApps.soapPeer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hardcode.gdbms.engine.values.Value;
import com.hardcode.gdbms.engine.values.ValueFactory;

import es.jalrifen.gvsig.mobile.fmap.core.ShapeFactory;
import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.MemoryShpDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.gui.tool.TBSelectableButton;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beldanor.application.demo.gvsig.gui.BeldaNorInitToolBar;
import org.beldanor.application.demo.gvsig.init.WebServerBeldaNorInit;
import org.beldanor.application.demo.gvsig.services.demo.DemoServiceComGvSiGSynchro;
import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.beldanor.com.inter.agents.sax.parser.MessageFromStream;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessageRequest;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.edition.GvSIGTellusEditionPointManager;
import org.beldanor.tellus.gvsig.gui.AbstBeldaNorMainWindow;
import org.beldanor.tellus.gvsig.gui.DistantQueryAttributesDialog;
import org.beldanor.tellus.gvsig.gui.OWMapControl;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGeoManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusProjectManager;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGDelete;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGForeground;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGInformation;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGLoadProject;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGSituation;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGStorage;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGUnloadProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.parser.DistantProjectObjectExtractor;
import org.gvsig.mobile.location.GPSManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.servers.WebMapReceiver;

/** The GIS-host jobs on the sample project, in the host's window (needs a display: Xvfb in CI), with a terminal that records the calls it gets. */
public class GisHostJobsTest {
	/**
	 * Holds the copied project, the conf folder and WEB-INF/conf/properties; it serves as user.dir
	 * for the whole class and is deleted once the class has finished.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the class loads, before loadSampleProject changes user.dir, so it still names the
	 * module folder and restore can put it back.
	 */
	private static final String userDir = System.getProperty("user.dir");
	/**
	 * The project folder inside the copy; idsInFile reads interventions.shp from here.
	 */
	private static File demo;
	private static OWMapControl map;
	private static HttpServer terminal;
	private static WebMapReceiver webMap;
	/**
	 * The terminal's handler threads append to this list while the tests read it, hence a
	 * copy-on-write list. It is never cleared, so a contains check can also match a call made by
	 * an earlier test.
	 */
	private static final List<String> terminalCalls = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void loadSampleProject() throws Exception {
		// The project is copied so that stores, deletes and synchro rewrite the copy and leave
		// ressources_test untouched.
		Path from = new File(userDir, "ressources_test/project").toPath(), to = tmp.getRoot().toPath().resolve("project");
		copy(from, to);
		Files.createDirectories(tmp.getRoot().toPath().resolve("conf"));
		// Names the main-window class; it is written before user.dir is switched and before the
		// host is initialised.
		Files.write(tmp.getRoot().toPath().resolve("conf/gvsig.properties"), "path.gvsig.window.init=org.beldanor.application.demo.gvsig.gui.DemoBeldaNorMainWindow\n".getBytes());
		terminal = soapPeer(GisHostJobsTest::answerAsTheTerminal);
		// Created with port 0; the port it really listens on is read back with getPort when the
		// properties are written.
		webMap = new WebMapReceiver(0);
		webMap.start();
		Path props = Files.createDirectories(tmp.getRoot().toPath().resolve("WEB-INF/conf/properties"));
		Files.write(props.resolve("gvsig.properties"), ("port.beldanor.application=" + terminal.getAddress().getPort() + "\nbeldanor.googlemap.url.update=http://localhost:"
				+ webMap.getPort() + "/php/gps_position.php\nbeldanor.googlemap.id.technicien=1\n").getBytes());
		// Switched only after every configuration file is in place under the temp root, and before
		// the host is initialised.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		demo = to.resolve("demo").toFile();
		new WebServerBeldaNorInit().preLoadingInit();
		// Parsing the project list makes its projects known before loadProject("demo") asks for
		// one; try-with-resources closes the stream even if parsing fails.
		try (InputStream in = new FileInputStream(to.resolve("TELLUS_OWPROJECT/OWSIGProjects.xml").toFile())) {
			DistantProjectObjectExtractor.getObject(in, to.toString());
		}
		// The window is initialised, then shown, then the project is loaded into it; map is read
		// only after loading.
		GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().initialize();
		GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().setVisible(true);
		GvSIGTellusProjectManager.getManager().loadProject("demo");
		map = GvSIGTellusGUIManager.getManager().getMapControl();
	}

	/**
	 * Undoes the setup. user.dir goes back first, then the window is disposed, the terminal is
	 * stopped with no grace delay, and the web map receiver is stopped.
	 */
	@AfterClass
	public static void restore() {
		System.setProperty("user.dir", userDir);
		GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().dispose();
		terminal.stop(0);
		webMap.stop();
	}

	/** The terminal's side of a distant call: records "method ID geoFileName fileName" and answers an information request with a labelled value. */
	private static String answerAsTheTerminal(InputStream soap) {
		try {
			// Only the first message of the stream is handled.
			CommMessage in = (CommMessage) MessageFromStream.getListMessageFromStream(soap).get(0);
			String call = in.getMethodName();
			// Parameter values are appended in the fixed order ID, geoFileName, fileName, each
			// only if present. A getInformationFromID call with ID INT-1 and geoFileName
			// interventions.shp is recorded as "getInformationFromID INT-1 interventions.shp"; a
			// call with none of them is recorded as its bare method name.
			for (String k : new String[] { "ID", "geoFileName", "fileName" }) if (in.getParamFromKey(k) != null) call += " " + in.getParamFromKey(k).getDataValue();
			terminalCalls.add(call);
			// The reply is named after the method plus "Response" and, apart from the information
			// case, carries no parameters.
			SOAPDistantMessageResponse res = new SOAPDistantMessageResponse(new CommMessageSOAP(in.getMethodName() + "Response"));
			// "Client " plus the ID is the label
			// theInfoToolShowsWhatTheTerminalAnswersAboutTheClickedObject expects to find in the
			// dialog.
			if (call.startsWith("getInformationFromID")) res.addParameter("nomClient", "Client " + in.getParamFromKey("ID").getDataValue(), "string", "Client");
			return res.generatedMessage();
		} catch (Exception e) {
			// Any parse or build failure is rethrown unchecked, since the method declares no
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns a point in map coordinates into window pixels with the viewport's current transform
	 * and dispatches a press there. The pixel position is truncated to int, so the press can land
	 * up to a pixel away from the requested point.
	 */
	private static void pressOnTheMap(Point2D at) {
		Point2D p = map.getViewPort().getAffineTransform().transform(at, null);
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false));
	}

	/**
	 * Hands a press whose source is the button straight to the main window's mousePressed; the
	 * event's coordinates are all zero.
	 */
	private static void press(Component button) {
		GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
	}

	/**
	 * Depth-first search of the component tree for a TBSelectableButton whose label equals the
	 * text exactly. Returns null when none matches, in which case press fails, because a
	 * MouseEvent cannot have a null source.
	 */
	private static Component find(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof TBSelectableButton && ((TBSelectableButton) k).getLabel().equals(label)) return k;
			if (k instanceof Container && find((Container) k, label) != null) return find((Container) k, label);
		}
		return null;
	}

	/**
	 * Adds the text of every AWT Label under c to texts, walking children depth-first in component
	 * order.
	 */
	private static void labels(Container c, List<String> texts) {
		for (Component k : c.getComponents()) {
			if (k instanceof Label) texts.add(((Label) k).getText());
			if (k instanceof Container) labels((Container) k, texts);
		}
	}

	/**
	 * Runs a service in-process, without going over HTTP. params are read as name, value pairs, so
	 * an odd count throws ArrayIndexOutOfBoundsException, and every value is sent typed "string".
	 */
	private static SOAPDistantMessageResponse call(DistantService s, String... params) {
		SOAPDistantMessageRequest req = new SOAPDistantMessageRequest(new CommMessageSOAP(s.getDistantServiceUri()));
		for (int i = 0; i < params.length; i += 2) req.addParameter(params[i], params[i + 1], "string");
		SOAPDistantMessageResponse res = new SOAPDistantMessageResponse(new CommMessageSOAP(s.getDistantServiceUri()));
		s.runCall(req, res);
		return res;
	}

	/**
	 * Opens interventions.shp afresh from disk, so it sees what the host saved rather than a
	 * layer's in-memory rows, and returns the first field of every row as text.
	 */
	private static List<String> idsInFile() throws Exception {
		MemoryShpDriver d = new MemoryShpDriver();
		d.open(new File(demo, "interventions.shp"));
		d.initialize();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < d.getShapeCount(); i++) ids.add(d.getRow(i)[0].toString());
		return ids;
	}

	@Test
	public void projectLayersAreOnTheMapAndAnObjectIsSituated() throws Exception {
		// The two layers come from the sample project; situating INT-1 must then select row 0 of
		// interventions.shp and centre the view on x -1.68.
		assertEquals(2, map.getLayerCount());
		assertFalse(call(new ServiceComGvSIGSituation(), "ID", "INT-1", "fieldName", "ID", "geoFileName", "interventions.shp").isError());
		FLyrVect lyr = (FLyrVect) map.getLayerWithGeoFileName("interventions.shp");
		assertTrue(lyr.getRecordset().isSelected(0));
		assertEquals(-1.68, map.getViewPort().getExtent().getCenterX(), 1e-9);
	}

	@Test
	public void anObjectIsFoundByTheValueOfAnIntegerField() throws Exception {
		MemoryShpDriver d = new MemoryShpDriver();
		// A one-field point shapefile: NUM is numeric ('N'), 5 wide with 0 decimals, so 5 and 7
		// are stored as whole numbers.
		d.create(tmp.newFile("numbers.shp"), MemoryShpDriver.POINT, new String[] { "NUM" }, new char[] { 'N' }, new int[] { 5 }, new int[] { 0 });
		d.addRow(ShapeFactory.createPoint2D(-1.7, 48.13), new Value[] { ValueFactory.createValue((Number) 5) });
		d.addRow(ShapeFactory.createPoint2D(-1.68, 48.11), new Value[] { ValueFactory.createValue((Number) 7) });
		FLyrVect lyr = new FLyrVect();
		lyr.setDriver(d);
		// The value is passed as the string "7", so the lookup must match it against a numeric
		// field; only row 1, holding 7, may end up selected.
		GvSIGTellusGeoManager.getManager().executeZoomToElement(lyr, "NUM", "7");
		assertTrue(lyr.getRecordset().isSelected(1));
		assertFalse(lyr.getRecordset().isSelected(0));
	}

	@Test
	public void aStoredPointIsSavedAndADeletedOneIsRemovedFromTheShapefile() throws Exception {
		// The layer's row count before the add; after the delete it must be the same again.
		long rows = GvSIGTellusGeoManager.getManager().getFLyrVect("interventions.shp").getRecordset().getRowCount();
		GvSIGTellusEditionPointManager.getManager().addPointToLayer("interventions.shp", -1.66, 48.12, "INT-9", "ID", "1", "Type", false);
		assertTrue(idsInFile().contains("INT-9"));

		SOAPDistantMessageResponse res = call(new ServiceComGvSIGDelete(), "ID", "INT-9", "fieldName", "ID", "geoFileName", "interventions.shp");
		assertFalse(res.getErrorMessage(), res.isError());
		assertEquals(rows, GvSIGTellusGeoManager.getManager().getFLyrVect("interventions.shp").getRecordset().getRowCount());
		assertFalse(idsInFile().contains("INT-9"));
	}

	@Test
	public void synchroDoneRedrawsExactlyThePointsSent() throws Exception {
		// Sent first with pointToAdd 0, after which the file must hold no rows at all.
		assertFalse(call(new DemoServiceComGvSiGSynchro(), "synchrodone", "1", "pointToAdd", "0").isError());
		assertTrue(idsInFile().isEmpty());
		// Points are numbered by a suffix from 0 to pointToAdd - 1, each giving its layer,
		// coordinates, ID and Type, plus the field names that ID and Type go into.
		SOAPDistantMessageResponse res = call(new DemoServiceComGvSiGSynchro(), "synchrodone", "1", "pointToAdd", "2",
				"geofname0", "interventions.shp", "coordx0", "-1.68", "coordy0", "48.11", "ID0", "INT-1", "IDfieldName0", "ID", "Type0", "0", "TypefieldName0", "Type",
				"geofname1", "interventions.shp", "coordx1", "-1.69", "coordy1", "48.12", "ID1", "INT-3", "IDfieldName1", "ID", "Type1", "2", "TypefieldName1", "Type");
		assertFalse(res.getErrorMessage(), res.isError());
		List<String> ids = idsInFile();
		// Exactly two rows, so the redraw replaces the file's content instead of adding to it.
		assertEquals(2, ids.size());
		assertTrue(ids.contains("INT-1") && ids.contains("INT-3"));
	}

	@Test
	public void gpsReplayIsTrackedAndExportedToShapefilesOnDisconnect() throws Exception {
		// doGPSConnection toggles: this call connects, and the later call disconnects.
		BeldaNorInitToolBar.getInstance().doGPSConnection();
		assertTrue(GPSManager.getGPSManager().isConnected());
		BeldaNorInitToolBar.getInstance().doTrackingLog();
		// Gives the replayed track time to deliver fixes; the point file must hold at least two.
		Thread.sleep(3500);
		BeldaNorInitToolBar.getInstance().doGPSConnection();
		assertFalse(GPSManager.getGPSManager().isConnected());

		// The point and line shapefiles are written beside the auto-generation file, named with
		// the prefixes point_ and line_.
		File shp = DistantProjectManager.getManager().getCurrentDistantProject().getGPSManager().getAutoGenerationFile();
		MemoryShpDriver points = new MemoryShpDriver();
		points.open(new File(shp.getParentFile(), "point_" + shp.getName()));
		points.initialize();
		assertTrue(points.getShapeCount() >= 2);
		Rectangle2D first = points.getShapeBounds(0);
		assertEquals(-1.68, first.getX(), 0.01); // a position of the replayed track, whichever fix the log began with
		assertTrue(new File(shp.getParentFile(), "line_" + shp.getName()).isFile());
		// The terminal is told about the line file, with the file name as a parameter.
		assertTrue(terminalCalls.contains("eventfilemodif line_tracklog.shp"));
	}

	@Test
	public void gpsPositionsGoToTheWebMapAndAPointIsStoredAtTheGpsPosition() throws Exception {
		// Sending to the web map is switched on before connecting. Both are switched off again in
		// reverse order before any assertion, so a failed assert cannot leave the GPS running for
		// later tests.
		BeldaNorInitToolBar.getInstance().doSendGPSPositionnement();
		BeldaNorInitToolBar.getInstance().doGPSConnection();
		Thread.sleep(1500);
		// gps 1 stores INT-6 at the current GPS position rather than at a clicked point.
		SOAPDistantMessageResponse res = call(new ServiceComGvSIGStorage(), "ID", "INT-6", "IDfieldName", "ID", "TypefieldName", "Type", "Type", "1", "geoFileName", "interventions.shp", "gps", "1");
		BeldaNorInitToolBar.getInstance().doGPSConnection();
		BeldaNorInitToolBar.getInstance().doSendGPSPositionnement();
		assertFalse(res.getErrorMessage(), res.isError());
		assertTrue(idsInFile().contains("INT-6"));
		// Technician id 1, set in gvsig.properties, is the key the receiver files positions under;
		// its lon must be within 0.1 of -1.6.
		assertEquals(-1.6, Double.parseDouble(webMap.getPositions().get("1").get("lon")), 0.1);
		// INT-6 is deleted so the shapefile is back as it was for other tests.
		call(new ServiceComGvSIGDelete(), "ID", "INT-6", "fieldName", "ID", "geoFileName", "interventions.shp");
	}

	@Test
	public void theEditToolSendsTheClickToTheTerminalAndThePointIsStoredThere() throws Exception {
		// Selects the edit tool of interventions.shp by its button label.
		press(find(GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow(), "Edit interventions.shp"));
		Point2D at = new Point2D.Double(-1.675, 48.105);
		pressOnTheMap(at);
		// The click reaches the terminal, recorded with the layer's geoFileName; the point is
		// written when the storage service is called afterwards.
		assertTrue(terminalCalls.contains("storeGeometricFromID interventions.shp"));
		SOAPDistantMessageResponse res = call(new ServiceComGvSIGStorage(), "ID", "INT-8", "IDfieldName", "ID", "TypefieldName", "Type", "Type", "1", "geoFileName", "interventions.shp", "gps", "0");
		// gps 0 stores at the clicked position. The returned coordx must equal the clicked x
		// within one pixel in map units, the error that pressOnTheMap's truncation allows.
		assertEquals(at.getX(), Double.parseDouble(res.getParameter("coordx").getDataValue()), map.getViewPort().toMapDistance(1));
		assertTrue(idsInFile().contains("INT-8"));
		call(new ServiceComGvSIGDelete(), "ID", "INT-8", "fieldName", "ID", "geoFileName", "interventions.shp");
	}

	@Test
	public void theInfoToolShowsWhatTheTerminalAnswersAboutTheClickedObject() throws Exception {
		press(BeldaNorInitToolBar.getInstance().infoBeldaNor);
		// The dialog is modal, so the click waits in a thread of its own. A hide that comes while the dialog is still
		// being shown leaves that show waiting for good, so once seen the dialog is hidden again until the click goes on.
		Thread click = new Thread(() -> pressOnTheMap(new Point2D.Double(-1.68, 48.11)));
		click.start();
		List<String> shown = new ArrayList<>();
		// At most 1200 rounds of a 10 ms join, about 12 seconds, ending early once the click
		// thread finishes.
		for (int i = 0; i < 1200 && click.isAlive(); i++) {
			for (Window w : Window.getWindows()) if (w instanceof DistantQueryAttributesDialog) {
				// Labels are read once, the first time the dialog is seen visible; later rounds
				// only hide it.
				if (shown.isEmpty() && w.isVisible()) labels(w, shown);
				if (!shown.isEmpty()) w.setVisible(false);
			}
			click.join(10);
		}
		assertTrue(terminalCalls.contains("getInformationFromID INT-1 interventions.shp"));
		assertTrue(shown.contains("Client INT-1"));
	}

	@Test
	public void anObjectsCoordinatesAreAnswered() {
		SOAPDistantMessageResponse res = call(new ServiceComGvSIGInformation(), "ID", "INT-1", "geoFileName", "interventions.shp");
		// coordX is compared as text, so the host must answer exactly "-1.68".
		assertEquals("-1.68", res.getParameter("coordX").getDataValue());
	}

	@Test
	public void bringingToTheFrontIsAskedBothWays() throws Exception {
		// The service with no parameters brings the host to the front. doGoToBeldaNor asks the
		// terminal the other way, which is recorded as the bare method name.
		assertFalse(call(new ServiceComGvSIGForeground()).isError());
		BeldaNorInitToolBar.getInstance().doGoToBeldaNor();
		assertTrue(terminalCalls.contains("foregroundApplication"));
	}

	@Test
	public void upAndDownKeysZoomInAndOut() {
		AbstBeldaNorMainWindow w = GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow();
		double width = map.getViewPort().getExtent().getWidth();
		// Up halves the extent's width and down doubles it back, so after both the view has its
		// old width.
		w.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertEquals(width / 2, map.getViewPort().getExtent().getWidth(), 1e-9);
		w.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		assertEquals(width, map.getViewPort().getExtent().getWidth(), 1e-9);
	}

	@Test
	public void anUnloadedProjectLeavesTheMapAndComesBackWhenLoaded() {
		// Unloading removes both layers from the map; loading again restores the two that the
		// other tests expect.
		assertFalse(call(new ServiceComGvSIGUnloadProject(), "usedProjectName", "demo").isError());
		assertEquals(0, map.getLayerCount());
		assertFalse(call(new ServiceComGvSIGLoadProject(), "usedProjectName", "demo").isError());
		assertEquals(2, map.getLayerCount());
	}
}
