/*
 * Checks that the SQL Server intervention store keeps an intervention through a full store, read,
 * query, update and delete cycle. The test points the database data folder at a temporary
 * directory and creates the demo database. It registers a JDBC pool and a user manager before
 * building the factory, because the factory reads through them. The counts rest on the three
 * interventions already present in the created database.
 */
package org.beldanor.application.demo.server.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.util.database.JdbcPoolManagerDB;
import org.openmobileis.common.util.database.ManagerDB;

public class MSSQLInterventionFactoryServerTest {
	private static final String DRIVER = "org.beldanor.sqlserver.SQLServerDriver";
	private static final String SERVER = "jdbc:microsoft:sqlserver";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Clears the system properties the test sets, so later tests in the same JVM do not pick up
	 * this temporary data folder or the unreachable proxy.
	 */
	@After
	public void tearDown() {
		System.clearProperty("sqlserver.data");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void storesReadsQueriesAndDeletesInterventions() throws Exception {
		System.setProperty("sqlserver.data", tmp.getRoot().getPath());
		// the web map calls go to a closed port on this machine
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "9");
		// Database creation is run twice: the second call meets an existing database and must not
		// fail.
		new DemoCreateDatabase().createDatabaseIfNotExist("demo", DRIVER, SERVER, "localhost", "1433", "sa", "pwd");
		new DemoCreateDatabase().createDatabaseIfNotExist("demo", DRIVER, SERVER, "localhost", "1433", "sa", "pwd");
		ManagerDB.registerManager(new JdbcPoolManagerDB("JDBCPoolManagerDB", DRIVER,
				SERVER + "://localhost:1433;DatabaseName=demo;SelectMethod=cursor", "sa", "pwd", 60, 4, 60, 5, 100, null));
		UserManager.getManager().registerUserManagerFactoryForGroup("default", new DemoUserManagerFactory());

		MSSQLInterventionFactoryServer factory = new MSSQLInterventionFactoryServer();
		// The freshly created database already holds three interventions, and the final assertion
		// expects the same total once intervention 4 is gone.
		assertEquals(3, factory.getAllInterventions().size());

		Calendar cal = Calendar.getInstance();
		// Clearing the calendar first leaves the milliseconds at zero, so the stored times (13
		// June 2009 14:30:15 to 16:30:15) can compare exactly after the round trip.
		cal.clear();
		cal.set(2009, Calendar.JUNE, 13, 14, 30, 15);
		DefaultIntervention inter = new DefaultIntervention("4", -0.3518887155548489, 39.46699896026074);
		inter.setDateDebut(cal.getTimeInMillis());
		cal.set(Calendar.HOUR_OF_DAY, 16);
		inter.setDateFin(cal.getTimeInMillis());
		// A quote and a backslash in the client name check that text needing escaping in SQL comes
		// back unchanged.
		inter.setNomClient("L'ATELIER \\ NORD");
		inter.setStatut(1);
		inter.setCodeTech("2");
		factory.store(inter);

		Intervention back = factory.getIntervention("4");
		assertEquals(inter.getDateDebut(), back.getDateDebut());
		assertEquals(inter.getDateFin(), back.getDateFin());
		assertEquals(inter.getCoordx(), back.getCoordx(), 0);
		assertEquals(inter.getCoordy(), back.getCoordy(), 0);
		assertEquals("L'ATELIER \\ NORD", back.getNomClient());
		// Intervention 4 is the only one with statut 1 at this point.
		assertEquals(1, factory.getInterventionsForStatut(1).size());
		assertEquals(2, factory.getInterventionsForStatutAndUser(0, "1").size());

		// Moving intervention 4 back to statut 0 empties statut 1 and adds it to technician 2's
		// statut-0 list.
		back.setStatut(0);
		factory.store(back);
		assertEquals(0, factory.getInterventionsForStatut(1).size());
		assertEquals(2, factory.getInterventionsForStatutAndUser(0, "2").size());

		factory.delete("4");
		assertNull(factory.getIntervention("4"));
		assertEquals(3, factory.getAllInterventions().size());
	}
}
