package org.beldanor.tellus.gvsig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.jalrifen.gvsig.mobile.fmap.driver.vect.shp.MemoryShpDriver;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.beldanor.application.demo.gvsig.gui.BeldaNorInitToolBar;
import org.beldanor.application.demo.gvsig.services.demo.DemoServiceComGvSiGSynchro;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessageRequest;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.edition.GvSIGTellusEditionPointManager;
import org.beldanor.tellus.gvsig.gui.NavigationInitToolBar;
import org.beldanor.tellus.gvsig.gui.OWMapControl;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGeoManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusProjectManager;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGDelete;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGSituation;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.beldanor.tellus.project.parser.DistantProjectObjectExtractor;
import org.gvsig.mobile.location.GPSManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The GIS-host jobs on the sample project, in the host's window (needs a display: Xvfb in CI). */
public class GisHostJobsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String userDir = System.getProperty("user.dir");
	private static File demo;
	private static OWMapControl map;

	@BeforeClass
	public static void loadSampleProject() throws Exception {
		Path from = new File(userDir, "ressources_test/project").toPath(), to = tmp.getRoot().toPath().resolve("project");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, to.resolve(from.relativize(p).toString()));
		}
		Files.createDirectories(tmp.getRoot().toPath().resolve("conf"));
		Files.write(tmp.getRoot().toPath().resolve("conf/gvsig.properties"), "path.gvsig.window.init=org.beldanor.application.demo.gvsig.gui.DemoBeldaNorMainWindow\n".getBytes());
		System.setProperty("user.dir", tmp.getRoot().getPath());
		demo = to.resolve("demo").toFile();
		DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));
		try (InputStream in = new FileInputStream(to.resolve("TELLUS_OWPROJECT/OWSIGProjects.xml").toFile())) {
			DistantProjectObjectExtractor.getObject(in, to.toString());
		}
		GvSIGTellusGUIManager.getManager().getBeldaNorMainWindow().initialize();
		GvSIGTellusProjectManager.getManager().loadProject("demo");
		map = GvSIGTellusGUIManager.getManager().getMapControl();
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.dir", userDir);
	}

	private static SOAPDistantMessageResponse call(DistantService s, String... params) {
		SOAPDistantMessageRequest req = new SOAPDistantMessageRequest(new CommMessageSOAP(s.getDistantServiceUri()));
		for (int i = 0; i < params.length; i += 2) req.addParameter(params[i], params[i + 1], "string");
		SOAPDistantMessageResponse res = new SOAPDistantMessageResponse(new CommMessageSOAP(s.getDistantServiceUri()));
		s.runCall(req, res);
		return res;
	}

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
		assertEquals(2, map.getLayerCount());
		double[] xy = GvSIGTellusGeoManager.getManager().getCoordinatesForId("interventions.shp", "INT-1");
		assertEquals(-1.68, xy[0], 1e-9);
		assertEquals(48.11, xy[1], 1e-9);

		call(new ServiceComGvSIGSituation(), "ID", "INT-1", "fieldName", "ID", "geoFileName", "interventions.shp");
		FLyrVect lyr = (FLyrVect) map.getLayerWithGeoFileName("interventions.shp");
		assertTrue(lyr.getRecordset().isSelected(0));
		assertEquals(-1.68, map.getViewPort().getExtent().getCenterX(), 1e-9);
	}

	@Test
	public void aStoredPointIsSavedAndADeletedOneIsRemovedFromTheShapefile() throws Exception {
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
		SOAPDistantMessageResponse res = call(new DemoServiceComGvSiGSynchro(), "synchrodone", "1", "pointToAdd", "2",
				"geofname0", "interventions.shp", "coordx0", "-1.68", "coordy0", "48.11", "ID0", "INT-1", "IDfieldName0", "ID", "Type0", "0", "TypefieldName0", "Type",
				"geofname1", "interventions.shp", "coordx1", "-1.69", "coordy1", "48.12", "ID1", "INT-3", "IDfieldName1", "ID", "Type1", "2", "TypefieldName1", "Type");
		assertFalse(res.getErrorMessage(), res.isError());
		List<String> ids = idsInFile();
		assertEquals(2, ids.size());
		assertTrue(ids.contains("INT-1") && ids.contains("INT-3"));
	}

	@Test
	public void zoomInHalvesTheExtent() {
		double w = map.getViewPort().getExtent().getWidth();
		NavigationInitToolBar.getInstance().doZoomIn();
		assertEquals(w / 2, map.getViewPort().getExtent().getWidth(), 1e-9);
		assertFalse(map.isProcessing());
	}

	@Test
	public void gpsReplayIsTrackedAndExportedToShapefilesOnDisconnect() throws Exception {
		BeldaNorInitToolBar.getInstance().doGPSConnection();
		assertTrue(GPSManager.getGPSManager().isConnected());
		map.switchTracklog();
		Thread.sleep(3500);
		BeldaNorInitToolBar.getInstance().doGPSConnection();
		assertFalse(GPSManager.getGPSManager().isConnected());

		File shp = DistantProjectManager.getManager().getCurrentDistantProject().getGPSManager().getAutoGenerationFile();
		MemoryShpDriver points = new MemoryShpDriver();
		points.open(new File(shp.getParentFile(), "point_" + shp.getName()));
		points.initialize();
		assertTrue(points.getShapeCount() >= 2);
		Rectangle2D first = points.getShapeBounds(0);
		assertEquals(-1.679, first.getX(), 1e-9);
		assertTrue(new File(shp.getParentFile(), "line_" + shp.getName()).isFile());
	}
}
