/*
 * Starts the server web app in its own JVM and the terminal web app in this one, each in its own
 * temporary folder with written configuration, then drives syncs through the terminal's
 * /synchro/direct page. Results are checked on both sides: the terminal database, the server's
 * display page, the copied project files and the server's project XML. The server, the terminal
 * and their data are static and shared by all tests, so data one test adds is still there in the
 * next.
 */
package org.beldanor.application.demo;

import static org.beldanor.application.demo.WebApps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.TreeSet;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.tellus.synchro.common.data.DefaultEventFileModification;
import org.beldanor.tellus.synchro.common.data.DefaultSynchroProject;
import org.beldanor.tellus.synchro.common.data.SynchroGeograhicProfil;
import org.beldanor.tellus.synchro.common.service.ServiceEventFileModification;
import org.beldanor.tellus.synchro.terminal.project.ProjectProfilManager;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.database.fastobjectdb.FastObjectDB;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;

/** The terminal web app (here, in Jetty) syncs with the server web app (another process, in Jetty) over HTTP. */
public class TerminalServerSynchroTest {
    /**
     * As a class rule, the folder exists before start runs and is removed after stop.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Process serverProcess;
    private static Server terminal;
    private static File server, term;
    private static int serverPort;

    @BeforeClass
    public static void start() throws Exception {
        server = folder.newFolder("server");
        term = folder.newFolder("terminal");
        // closed is a port that nothing in the test listens on. The server's web map calls, sent
        // through it as a proxy, and the terminal's gvsig port both point at it.
        serverPort = freePort();
        int closed = freePort();
        // The project copy leaves out numsync.txt, so each run starts without an earlier sync
        // number.
        copy(new File("ressources_test/project").toPath(), new File(server, "projects").toPath());
        new File(server, "xml").mkdirs();
        write(server, "WEB-INF/conf/framework.conf", "init org.beldanor.application.demo.server.ServerBeldaNorInit\n"
                + "service org.openmobileis.synchro.openmsp.server.OpenMSPSynchroService\n"
                + "service org.beldanor.application.demo.server.services.ServiceDemoDisplayIntervention\n");
        write(server, "WEB-INF/conf/properties/webserver.properties", "port=" + serverPort);
        // The pool settings must be numeric; ServerWebAppTest shows that a non-numeric maxConns
        // stops the server at start.
        write(server, "WEB-INF/conf/properties/server.properties", "server.database.dbDefaultPort=1433\nserver.database.dbServer=jdbc:microsoft:sqlserver\n"
                + "server.database.dbHost=localhost\nserver.database.databaseName=demo\nserver.database.dbDriver=org.beldanor.sqlserver.SQLServerDriver\n"
                + "server.database.dbLogin=sa\nserver.database.dbPassword=pwd\nserver.database.pool.monitorInterval=60\nserver.database.pool.maxConns=4\n"
                + "server.database.pool.idleTimeout=60\nserver.database.pool.checkoutTimeout=5\nserver.database.pool.maxCheckout=100\n"
                + "projects.server.folder=" + new File(server, "projects") + "\nxml.server.folder.projects=" + new File(server, "xml") + "\n");
        // This template prints the id and the client name separated by a space, which is the exact
        // text checked for T1.
        write(server, "WEB-INF/templates/demotemplates/display_inter.htm", "${interID} ${nomClient}");
        // the web map calls go to a closed port on this machine
        serverProcess = startServer(server, serverPort, closed, new File(server, "db"));

        write(term, "WEB-INF/conf/framework.conf", "init org.beldanor.application.demo.terminal.TerminalBeldaNorInit\n"
                + "service org.beldanor.tellus.synchro.terminal.services.TellusBeldaNorSynchroService\n");
        // targeturl points the terminal's sync at the server's OpenMSP service on serverPort, and
        // installpath is where synced project files land, as install/demo/agences.dbf.
        write(term, "WEB-INF/conf/properties/terminal.properties", "port.gvsig.application=" + closed + "\n"
                + "org.openmobileis.synchro.direct.installpath=" + new File(term, "install") + "\n"
                + "org.openmobileis.synchro.direct.targeturl=http://localhost:" + serverPort + "/services/synchro/openmsp\n"
                + "org.openmobileis.synchro.direct.group=default\nxml.terminal.folder.projects=" + new File(term, "xml") + "\n");
        // Each journal entry prints as its text followed by a semicolon, which is the shape the
        // page regexes below expect.
        write(term, "WEB-INF/templates/openmischannel/synchroresult.htm", "<#list journal as j>${j.text};</#list>");
        new File(term, "xml").mkdirs();
        // startTerminal changes user.dir and resets the FastObjectDB manager, and WebApps.stop
        // restores both.
        terminal = startTerminal(term);
    }

    @AfterClass
    public static void stop() throws Exception {
        WebApps.stop(terminal, serverProcess);
    }

    @Test
    public void syncMovesInterventionsBothWaysAndSendsAChangedLayerFile() throws Exception {
        // Because the terminal runs in this JVM, its current database is reachable directly.
        FastObjectDB db = FastObjectDBManager.getManager().getCurrentFODB();
        DefaultIntervention request = new DefaultIntervention("T1", -0.35, 39.46);
        request.setStatut(1);
        request.setCodeTech("1");
        request.setNomClient("made on the terminal");
        // T1 is added straight into demoInter with status 1 and technician code 1, as if it had
        // been made on the terminal.
        db.add("demoInter", request);
        SynchroGeograhicProfil profil = new SynchroGeograhicProfil();
        profil.addSynchroProject(new DefaultSynchroProject("demo"));
        // Registering a profile with project demo makes the sync carry that project's files.
        ProjectProfilManager.getManager().addSynchroGeograhicProfil(profil);

        String page = getPage(services(terminal) + "/synchro/direct?login=toto&pwd=toto");
        // The page must be one or more journal entries, each ending in OK (200) and a semicolon.
        assertTrue(page, page.matches("([^;]*OK \\(200\\);)+"));
        assertEquals("T1 made on the terminal", getPage("http://localhost:" + serverPort + "/services/inter/display?interID=T1&userID=1"));
        TreeSet<String> ids = new TreeSet<String>();
        for (Object o : db.getObjects("demoInter")) ids.add(((DefaultIntervention) o).getIDInter());
        // After the sync, the terminal holds exactly ids 1 and 2, sorted by the TreeSet; T1 is no
        // longer among them, and the server's display page now shows it.
        assertEquals("[1, 2]", ids.toString());
        File layer = new File(term, "install/demo/agences.dbf");
        // The layer file must arrive in the install folder byte for byte the same as the server's
        // copy.
        assertArrayEquals(Files.readAllBytes(new File(server, "projects/demo/agences.dbf").toPath()), Files.readAllBytes(layer.toPath()));

        // Appending three bytes makes the terminal's copy differ from the server's.
        Files.write(layer.toPath(), new byte[] {1, 2, 3}, StandardOpenOption.APPEND);
        DefaultEventFileModification change = new DefaultEventFileModification();
        change.setActionType(1);
        change.setSideModification(0);
        change.setProjectName("demo");
        change.setFileName("agences.dbf");
        // Action 1 from side 0 for demo/agences.dbf is passed to the ServiceEventFileModification
        // constructor, and the next sync acts on that record.
        new ServiceEventFileModification(change);
        page = getPage(services(terminal) + "/synchro/direct?login=toto&pwd=toto");
        assertTrue(page, page.matches("([^;]*OK \\(200\\);)+"));
        // After the second sync, the server's file must match the changed terminal file.
        assertArrayEquals(Files.readAllBytes(layer.toPath()), Files.readAllBytes(new File(server, "projects/demo/agences.dbf").toPath()));
    }

    @Test
    public void syncWithAWrongPasswordFailsWithAnAuthenticationError() throws Exception {
        // getPage still requires HTTP 200, so the failure shows only as code 1003 in the page.
        String page = getPage(services(terminal) + "/synchro/direct?login=toto&pwd=bad");
        assertTrue(page, page.contains("(1003)"));
    }

    @Test
    public void aSyncThatCannotReadALayerFileToSendFailsAndLeavesTheServerLayerList() throws Exception {
        SynchroGeograhicProfil profil = new SynchroGeograhicProfil();
        profil.addSynchroProject(new DefaultSynchroProject("demo"));
        ProjectProfilManager.getManager().addSynchroGeograhicProfil(profil);
        // a layer recorded on the terminal whose file is not there when the sync sends it
        recordOnTheTerminal(0, "gone.dbf");
        try {
            String page = getPage(services(terminal) + "/synchro/direct?login=toto&pwd=toto");
            // At least one journal entry must not be OK (200).
            assertFalse(page, page.matches("([^;]*OK \\(200\\);)+"));
            // The server's published project list, read as ISO-8859-1, must not name the file that
            // was never sent.
            assertFalse(new String(Files.readAllBytes(new File(server, "xml/demo.xml").toPath()), StandardCharsets.ISO_8859_1).contains("gone.dbf"));
        } finally {
            // Action 2 for the same file runs even when an assertion fails, so the record is not
            // left for the other tests' syncs.
            recordOnTheTerminal(2, "gone.dbf");
        }
    }

    private static void recordOnTheTerminal(int action, String file) throws Exception {
        DefaultEventFileModification change = new DefaultEventFileModification();
        change.setActionType(action);
        change.setSideModification(0);
        change.setProjectName("demo");
        change.setFileName(file);
        new ServiceEventFileModification(change);
    }

    private static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        // Parent folders are created first, because paths such as WEB-INF/conf/properties do not
        // exist in a fresh temporary folder.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
