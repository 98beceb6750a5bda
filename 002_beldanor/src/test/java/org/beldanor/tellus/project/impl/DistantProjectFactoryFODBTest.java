/*
 * Checks DistantProjectFactoryFODB against a FastObjectDB database made under a temporary
 * user.dir. Storing one name twice must keep a single project, and a deleted project must stay
 * gone. Everything is then read back through a new manager and factory.
 */
package org.beldanor.tellus.project.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.database.fastobjectdb.synchro.client.SynchroFastObjectDBManager;

public class DistantProjectFactoryFODBTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storesFindsDeletesAndFindsAgainAfterReopen() throws Exception {
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			FastObjectDBManager.registerManager(new SynchroFastObjectDBManager());
			DistantProjectFactoryFODB factory = new DistantProjectFactoryFODB();
			factory.store(new DefaultDistantProject("valencia"));
			factory.store(new DefaultDistantProject("old"));
			factory.store(new DefaultDistantProject("valencia"));
			assertEquals(2, factory.getDistantProjects().size());
			assertEquals("valencia", factory.getDistantProject("valencia").getUniqueProjectName());
			factory.delete("old");
			assertNull(factory.getDistantProject("old"));

			// A new manager and factory make the checks below read what was persisted, not what
			// the first factory held.
			FastObjectDBManager.registerManager(new SynchroFastObjectDBManager());
			factory = new DistantProjectFactoryFODB();
			assertEquals("valencia", factory.getDistantProject("valencia").getUniqueProjectName());
			assertNull(factory.getDistantProject("old"));
			assertEquals(1, factory.getDistantProjects().size());
		} finally {
			System.setProperty("user.dir", userDir);
			// Clears the registered manager so other tests start without it.
			FastObjectDBManager.registerManager(null);
		}
	}
}
