package org.beldanor.tellus.project.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.symbo.IconDynamique;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.junit.Test;

public class DistantProjectParserTest {
	private final String userDir = System.getProperty("user.dir");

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
		DistantEditableLayer inter = (DistantEditableLayer) project.getDistantLayer(DefaultIntervention.class);
		assertEquals("interventions.shp", inter.getGeoFileName());
		assertEquals("ID", inter.getDistantInteraction().getGeoFieldLinker());
		assertEquals(new Color(255, 160, 0), inter.getSymbology().getColorFilled());
		assertEquals("inter_planned.png", ((IconDynamique) inter.getSymbology().getIconSymbology().getDynamisme().getTableIconDynamic().get("0")).getIconName());
		assertTrue(project.getGPSManager().isSimulationFile());

		DistantProjectManager.getManager().delete("demo");
		assertEquals(0, DistantProjectManager.getManager().getDistantProjects().size());
	}
}
