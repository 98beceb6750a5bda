/*
 * Checks how DistantProjectObjectExtractor turns project XML into projects that can be read back
 * through DistantProjectManager.getManager(), and how projects order their layers. The sample test
 * file must yield one current project "demo" with two layers, an interaction field, symbology and
 * a GPS simulation file. An inline document checks the current flag and the GPS defaults. Each
 * parsing test first registers a fresh memory-backed manager, so projects from other tests are not
 * counted.
 */
package org.beldanor.tellus.project.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.layers.impl.DefaultDistantLayer;
import org.beldanor.tellus.layers.symbo.IconDynamique;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DistantProjectParserTest {
	/**
	 * Captured when the test instance is made; both the XML path and the data path are built from
	 * it.
	 */
	private final String userDir = System.getProperty("user.dir");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The second argument gives ressources_test/project as the folder the project's files are
	 * taken from.
	 */
	private List parseSampleProject() throws Exception {
		try (InputStream in = new FileInputStream(userDir + "/test/project/TEST_OWSIGProjects.xml")) {
			return DistantProjectObjectExtractor.getObject(in, userDir + "/ressources_test/project");
		}
	}

	@Test
	public void parsesTheProjectIntoTheMemoryFactory() throws Exception {
		DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));
		List projects = parseSampleProject();

		assertEquals(1, projects.size());
		DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
		assertEquals("demo", project.getUniqueProjectName());
		assertEquals(2, project.getClassifiedDistantLayersList().size());
		// The layer is looked up by the data class it holds, DefaultIntervention.
		DistantEditableLayer inter = (DistantEditableLayer) project.getDistantLayer(DefaultIntervention.class);
		assertEquals("interventions.shp", inter.getGeoFileName());
		assertEquals("ID", inter.getDistantInteraction().getGeoFieldLinker());
		assertEquals(new Color(255, 160, 0), inter.getSymbology().getColorFilled());
		// The dynamic icon table is keyed by the field value as a string; value "0" maps to
		// inter_planned.png.
		assertEquals("inter_planned.png", ((IconDynamique) inter.getSymbology().getIconSymbology().getDynamisme().getTableIconDynamic().get("0")).getIconName());
		assertTrue(project.getGPSManager().isSimulationFile());

		// Deleting the only project leaves the manager empty.
		DistantProjectManager.getManager().delete("demo");
		assertEquals(0, DistantProjectManager.getManager().getDistantProjects().size());
	}

	@Test
	public void aCurrentProjectNamedAfterItsCurrentAttributeKeepsAGpsManagerWithoutViewAttribute() throws Exception {
		DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));
		String xml = "<listproject><project current=\"true\" name=\"gps\" directorypath=\"demo\"><gpsmanager>"
				+ "<simulationfile>simulation.nmea</simulationfile></gpsmanager></project></listproject>";
		// The inline project has current="true" and no view attribute on gpsmanager, so
		// isViewGPSPosition must default to false while the simulation file name is still read.
		DistantProjectObjectExtractor.getObject(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1)), userDir + "/ressources_test/project");

		DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
		assertEquals("gps", project.getUniqueProjectName());
		assertFalse(project.getGPSManager().isViewGPSPosition());
		assertEquals("simulation.nmea", project.getGPSManager().getSimulationFile().getName());
	}

	@Test
	public void layersWithAndWithoutPositionAreEachClassifiedOnce() throws Exception {
		// Positions 1, -1 and 0, added in an order that differs from the expected one.
		DistantLayer agences = layer("agences.shp", 1), routes = layer("routes.shp", -1), interventions = layer("interventions.shp", 0);
		// Two DefaultDistantProject classes from different packages must order layers the same
		// way.
		for (DistantProject project : new DistantProject[] { new org.beldanor.tellus.layers.impl.DefaultDistantProject("order"),
				new org.beldanor.tellus.project.impl.DefaultDistantProject("order") }) {
			project.addDistantLayer(agences);
			project.addDistantLayer(routes);
			project.addDistantLayer(interventions);

			List classified = project.getClassifiedDistantLayersList();
			// Expected order: positioned layers ascending, 0 then 1, then the layer at -1 last,
			// each listed once.
			assertSame(interventions, classified.get(0));
			assertSame(agences, classified.get(1));
			assertSame(routes, classified.get(2));
		}
	}

	private DistantLayer layer(String name, int position) throws Exception {
		// Backed by an empty file in the temporary folder.
		DistantLayer layer = new DefaultDistantLayer(tmp.newFile(name));
		layer.setPosition(position);
		return layer;
	}
}
