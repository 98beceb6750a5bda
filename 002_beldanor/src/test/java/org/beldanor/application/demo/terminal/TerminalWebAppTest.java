package org.beldanor.application.demo.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.common.data.Report;
import org.beldanor.application.demo.manager.InterventionFactory;
import org.beldanor.application.demo.manager.InterventionManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.services.servlet.WebServer;

/** The terminal web app's services run by the framework servlet in Jetty. */
public class TerminalWebAppTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Server server;
    private static String base;
    private static final Array stored = new Array();

    @BeforeClass
    public static void start() throws Exception {
        File app = folder.getRoot();
        write(app, "WEB-INF/conf/framework.conf", "service org.beldanor.application.demo.terminal.services.ServiceDemoIndex\n"
                + "service org.beldanor.application.demo.terminal.services.ServiceDemoListIntervention\n"
                + "service org.beldanor.application.demo.terminal.services.ServiceDemoEditReport\n"
                + "service org.beldanor.application.demo.terminal.services.ServiceDemoDisplayIntervention\n");
        write(app, "WEB-INF/templates/openmischannel/index.htm", "<p>${uniqID}</p><#if error><b>${error}</b></#if>");
        write(app, "WEB-INF/templates/demotemplates/list_inter.htm", "<#list respList as i>[${i.nom} ${i.dateDebut}]</#list>");
        write(app, "WEB-INF/templates/demotemplates/edit_report.htm", "form ${uniqID} ${interID}<#if error> ${error}</#if>");
        write(app, "WEB-INF/templates/demotemplates/display_inter.htm", "inter ${interID}<#list respList as r> report</#list>");
        InterventionManager.registerManager(new InterventionManager(new MemoryFactory()));
        CookieHandler.setDefault(new CookieManager());
        server = WebServer.start(app, 0);
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/services";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void indexPageShowsTheEscapedError() throws Exception {
        String page = get("/index?error=a%3Cb");
        assertTrue(page, page.matches("<p>\\d+</p><b>a&lt;b</b>"));
        assertTrue(get("/index").matches("<p>\\d+</p>"));
    }

    @Test
    public void plannedInterventionsAreListedByStartDate() throws Exception {
        stored.clear();
        stored.add(intervention("2", "late", 0, time(10)));
        stored.add(intervention("3", "request", 1, time(7)));
        stored.add(intervention("1", "early", 0, time(8)));
        assertEquals("[early 08/06/2009 10:00][late 10/06/2009 10:00]", get("/listinter"));
    }

    @Test
    public void reportEditNeedsACommentThenStoresIt() throws Exception {
        stored.clear();
        stored.add(intervention("7", "client", 0, time(8)));
        String form = get("/report/edit?interID=7");
        String uniq = form.split(" ")[1];
        assertEquals("form " + uniq + " 7", form);
        assertTrue(post("/report/edit", "uniqID=" + uniq + "&comment=&submit=ok").endsWith("7 the comment must be present"));
        assertEquals("inter 7 report", post("/report/edit", "uniqID=" + uniq + "&comment=done&submit=ok"));
        assertEquals("done", ((Report) ((Intervention) stored.get(0)).getArrayReport().get(0)).getCptRendu());
    }

    private static long time(int day) {
        return new GregorianCalendar(2009, Calendar.JUNE, day, 10, 0).getTimeInMillis();
    }

    private static Intervention intervention(String id, String name, int statut, long start) {
        Intervention inter = new DefaultIntervention(id);
        inter.setNomClient(name);
        inter.setStatut(statut);
        inter.setDateDebut(start);
        return inter;
    }

    private static void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String get(String uri) throws Exception {
        return read((HttpURLConnection) new URL(base + uri).openConnection());
    }

    private static String post(String uri, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + uri).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The interventions kept in memory, standing for the terminal's database. */
    static class MemoryFactory implements InterventionFactory {
        public void store(Intervention inter) {
        }

        public Intervention getIntervention(String id) {
            for (int i = 0; i < stored.size(); i++) {
                if (((Intervention) stored.get(i)).getIDInter().equals(id)) return (Intervention) stored.get(i);
            }
            return null;
        }

        public Array getAllInterventions() {
            return stored;
        }

        public void delete(String id) {
        }

        public Array getInterventionsForStatut(int statut) {
            Array a = new Array();
            for (int i = 0; i < stored.size(); i++) {
                if (((Intervention) stored.get(i)).getStatut() == statut) a.add(stored.get(i));
            }
            return a;
        }

        public Array getInterventionsForStatutAndUser(int statut, String userID) {
            return getInterventionsForStatut(statut);
        }
    }
}
