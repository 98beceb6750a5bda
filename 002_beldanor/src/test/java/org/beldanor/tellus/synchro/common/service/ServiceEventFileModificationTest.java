/*
 * Checks that constructing a ServiceEventFileModification applies a file event to the layer list
 * that ProjectFileManager keeps for a project, on both the terminal side and the server side. Each
 * side gets the folder for its project XML through PropertiesManager. The terminal side also needs
 * a sync-number file, and the server side a registered sync-number delegate. The written demo.xml
 * is then parsed as plain XML to check that it is well formed and correctly encoded. A folder that
 * does not exist must make the constructor throw IOException.
 */
package org.beldanor.tellus.synchro.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.beldanor.tellus.synchro.common.data.DefaultEventFileModification;
import org.beldanor.tellus.synchro.common.data.EventFileModification;
import org.beldanor.tellus.synchro.common.file.ProjectFileManager;
import org.beldanor.tellus.synchro.server.listeners.LayersSyncNumberManagerDelegate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceEventFileModificationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The constructor alone records the event for project demo; nothing else is called.
	 */
	private static void record(int side, int action, String file) throws Exception {
		DefaultEventFileModification event = new DefaultEventFileModification();
		event.setSideModification(side);
		event.setActionType(action);
		event.setProjectName("demo");
		event.setFileName(file);
		new ServiceEventFileModification(event);
	}

	/**
	 * agences.dbf is added then deleted, and interventions.shp is added then replaced, so exactly
	 * one layer must remain and the replace must not duplicate it.
	 */
	private void recordsAddsReplacesAndDeletes(int side) throws Exception {
		record(side, EventFileModification.ACTION_ADD, "agences.dbf");
		record(side, EventFileModification.ACTION_ADD, "interventions.shp");
		record(side, EventFileModification.ACTION_REPLACE, "interventions.shp");
		record(side, EventFileModification.ACTION_DELETE, "agences.dbf");

		assertEquals(1, ProjectFileManager.getManager().getAllLayers().size());
		assertEquals("demo", ProjectFileManager.getManager().getLayerFromFileName("interventions.shp").getProjectName());
		assertNull(ProjectFileManager.getManager().getLayerFromFileName("agences.dbf"));
	}

	@Test
	public void terminalSideKeepsTheLayerList() throws Exception {
		PropertiesManager.getManager().addProperty("xml.terminal.folder.projects", tmp.getRoot().getPath());
		PropertiesManager.getManager().addProperty("org.openmobileis.synchro.client.openmsp.numsyncpropsfile", tmp.newFile("numsync.txt").getPath());
		recordsAddsReplacesAndDeletes(EventFileModification.SIDE_CLIENT);
	}

	@Test
	public void serverSideKeepsTheLayerList() throws Exception {
		PropertiesManager.getManager().addProperty("xml.server.folder.projects", tmp.getRoot().getPath());
		SyncNumberManager.getManager().registerDelegate(new LayersSyncNumberManagerDelegate());
		recordsAddsReplacesAndDeletes(EventFileModification.SIDE_SERVER);
	}

	private void terminalSide(File folder) throws Exception {
		PropertiesManager.getManager().addProperty("xml.terminal.folder.projects", folder.getPath());
		PropertiesManager.getManager().addProperty("org.openmobileis.synchro.client.openmsp.numsyncpropsfile", tmp.newFile("numsync.txt").getPath());
	}

	/** The layer list as any XML reader reads it, from its declared encoding. */
	private String[] fileNamesInTheLayerList() throws Exception {
		// demo.xml is read from the configured folder by a standard DOM parser, which honours the
		// encoding the file declares; filename attributes come back in document order.
		NodeList layers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(tmp.getRoot(), "demo.xml")).getElementsByTagName("layer");
		String[] names = new String[layers.getLength()];
		for (int i = 0; i < names.length; i++) names[i] = ((Element) layers.item(i)).getAttribute("filename");
		return names;
	}

	@Test
	public void theLayerListIsAWellFormedXMLDocument() throws Exception {
		terminalSide(tmp.getRoot());
		record(EventFileModification.SIDE_CLIENT, EventFileModification.ACTION_ADD, "agences.dbf");
		record(EventFileModification.SIDE_CLIENT, EventFileModification.ACTION_ADD, "interventions.shp");
		// Layers appear in the order they were added.
		assertEquals("[agences.dbf, interventions.shp]", Arrays.toString(fileNamesInTheLayerList()));
	}

	@Test
	public void aLayerNameWithAnAccentReadsBackInTheDeclaredEncoding() throws Exception {
		terminalSide(tmp.getRoot());
		// The è must survive the write and the read, which holds only if the written bytes match
		// the declared encoding.
		record(EventFileModification.SIDE_CLIENT, EventFileModification.ACTION_ADD, "rivi\u00e8res.shp");
		assertEquals("rivi\u00e8res.shp", fileNamesInTheLayerList()[0]);
	}

	@Test(expected = IOException.class)
	public void aLayerListThatCannotBeWrittenIsReportedToTheCaller() throws Exception {
		// The folder is never created, so writing the layer list fails and the IOException must
		// reach the caller of the constructor.
		terminalSide(new File(tmp.getRoot(), "not-made-yet"));
		record(EventFileModification.SIDE_CLIENT, EventFileModification.ACTION_ADD, "agences.dbf");
	}
}
