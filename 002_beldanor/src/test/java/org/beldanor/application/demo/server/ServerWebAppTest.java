/*
 * Copies the configuration and templates of webapps/server into a temporary folder, sets its port
 * and projects folder, and starts it in its own JVM. Its proxy port points at a WebMapReceiver, so
 * each intervention the app sends to the web map can be read back through getInterventions. The
 * tests then call the app's pages with WebApps.get and post. A default CookieManager sends back
 * the cookies the app sets. All tests share one server and its database, so requests made in one
 * test stay for the others. That is why several checks look only at prefixes or at rows that exist
 * from the start.
 */
package org.beldanor.application.demo.server;

import static org.beldanor.application.demo.WebApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beldanor.application.demo.WebApps;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.common.util.collection.Array;

import stubs.servers.WebMapReceiver;

/** The server web app (a copy of webapps/server, on a free port) started as the README starts it, its jobs run over HTTP. */
public class ServerWebAppTest {
    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();
    private static File app;
    private static WebMapReceiver map;
    private static Process server;

    @BeforeClass
    public static void start() throws Exception {
        // Made on port 0 and read back through getPort, which then becomes the server's proxy
        // port.
        map = new WebMapReceiver(0);
        map.start();
        int port = freePort();
        app = copyApp("webapps/server", data.newFolder("server"));
        props(new File(app, "WEB-INF/conf/properties/webserver.properties"), "port", "" + port);
        // The projects folder is made absolute, because the server runs with the copied folder as
        // its working directory.
        props(new File(app, "WEB-INF/conf/properties/server.properties"), "projects.server.folder", new File("ressources_test/project").getAbsolutePath());
        WebApps.base = "http://localhost:" + port + "/services";
        server = startServer(app, port, map.getPort(), data.newFolder("db"));
        // Without a cookie handler, HttpURLConnection would not send back cookies the app set on
        // earlier requests.
        CookieHandler.setDefault(new CookieManager());
    }

    @AfterClass
    public static void stop() {
        server.destroy();
        map.stop();
    }

    @Test
    public void startSeedsTheDatabaseAndTheWebMapAndThePlanningCountsHalfDays() throws Exception {
        // Each technician row has 12 cells, a morning and an afternoon for each of six days.
        // Technician 1's first cell is 2 because the seeded ALPHA at 8h and BETA at 10h on the 8th
        // both fall in that morning.
        assertEquals("2 0 0 0 0 0 0 0 0 0 0 0", cells(get("/planning"), "1"));
        // Only the start is checked, because other tests plan more interventions for technician 2
        // in the later cells.
        assertTrue(cells(get("/planning"), "2").startsWith("1 0 "));
        Map<String, String> first = map.getInterventions().get("1");
        // The seeded intervention 1 reaches the map with these exact coordinate strings and a
        // description of client and demand, then a dash, then the technician.
        assertEquals("39.46699896026074", first.get("lat"));
        assertEquals("-0.3518887155548489", first.get("lon"));
        assertEquals("CLIENT ALPHA/ DIVERS DETECTION INCENDIE - toto", first.get("description"));
    }

    @Test
    public void dayOfATechnicianFillsItsSlotsAndOffersTheRequests() throws Exception {
        String id = newRequest("Day client");
        String page = get("/listinterday?userID=1&day=8");
        assertTrue(page, page.contains("<h1>toto : lundi 8 Juin</h1>"));
        // The 8h and 10h slots hold the seeded interventions, and the 14h and 16h slots stay free.
        assertTrue(page, page.matches("(?s).*<th>8h</th><td class=\"inter\">.*CLIENT ALPHA.*<th>10h</th><td class=\"inter\">.*CLIENT BETA.*"
                + "<th>14h</th><td class=\"free\">.*<th>16h</th><td class=\"free\">.*"));
        // An unplanned request is offered as an option to fill a free slot.
        assertTrue(page, page.contains("<option value=\"" + id + "\">Day client</option>"));
    }

    @Test
    public void requestNeedsItsFieldsThenIsPlannedIntoASlot() throws Exception {
        String form = get("/google/editinter?coords=(39.47,-0.37)&adress=Plaza");
        // The uniqID hidden field ties the following posts to this form.
        String uniq = value(form, "uniqID");
        // A post with only the client name gets an error paragraph instead of the planning page.
        assertTrue(post("/inter/edit", "uniqID=" + uniq + "&nomClient=Plan+client&submit=ok").contains("<p class=\"error\">"));
        assertTrue(post("/inter/edit", "uniqID=" + uniq + "&demande=Leak&equipement=LG_CLIM&resume=CLIMATISATION&submit=ok").contains("<h1>Planning"));
        String id = idOf("Plan client");
        // The latitude comes from the first number of coords, so (39.47,-0.37) gives 39.47.
        assertEquals("39.47", map.getInterventions().get(id).get("lat"));
        assertTrue(get("/demandeInter/liste").contains("interID=" + id + "\">Plan client"));
        // Status 0 with technician 2, hour 16 and day 12 plans the request into tata's 16h slot,
        // shown as two hours, from 16:00 to 18:00.
        String day = post("/inter/terminate", "interID=" + id + "&userID=2&statut=0&heure=16&day=12");
        assertTrue(day, day.matches("(?s).*<h1>tata : vendredi 12 Juin</h1>.*<th>16h</th><td class=\"inter\">.*Plan client.*12/06/2009 16:00 - 12/06/2009 18:00.*"));
        assertTrue(get("/listinter?userID=2").contains("Plan client</a></td><td>CLIMATISATION</td><td>12/06/2009 16:00"));
        // Once planned, the map entry has type 0 and a description of client, then a dash, then
        // the technician.
        assertEquals("0", map.getInterventions().get(id).get("type"));
        assertEquals("Plan client - tata", map.getInterventions().get(id).get("description"));
    }

    @Test
    public void plannedListIsSortedByStartDate() throws Exception {
        // ALPHA at 08:00 must come before BETA at 10:00.
        String page = get("/listinter?userID=1");
        assertTrue(page, page.matches("(?s).*<h1>Interventions planifi&eacute;es de toto</h1>.*CLIENT ALPHA.*08/06/2009 08:00.*CLIENT BETA.*08/06/2009 10:00.*"));
    }

    @Test
    public void closedInterventionLeavesTheMapAndShowsInTheHistory() throws Exception {
        String id = newRequest("Closed client");
        post("/inter/terminate", "interID=" + id + "&userID=2&statut=0&heure=8&day=13");
        // Status 2 closes the intervention planned for 08:00 on the 13th, and the reply is the
        // planned list.
        assertTrue(post("/inter/terminate", "interID=" + id + "&userID=2&statut=2").contains("<h1>Interventions planifi"));
        assertFalse(map.getInterventions().containsKey(id));
        assertTrue(get("/listintercloture").contains("histo?interID=" + id + "\">Closed client</a></td><td>CLIMATISATION</td><td>13/06/2009 08:00"));
        String page = get("/inter/display/histo?interID=" + id);
        // The history shows the technician with id 2, an end of 10:00 and a duration of 02:00,
        // counted from the 08:00 start.
        assertTrue(page, page.contains("<td>tata (2)</td>") && page.contains("<td>13/06/2009 10:00</td>") && page.contains("<td>02:00</td>"));
    }

    @Test
    public void interventionPageShowsItsDetailsAndOffersTechniciansForARequest() throws Exception {
        String page = get("/inter/display?interID=2&userID=1&day=8");
        assertTrue(page, page.contains("toto : lundi 8 Juin") && page.contains("<td>SONORISATION</td>") && page.contains("<td>08/06/2009 10:00</td>"));
        // An intervention that is already planned shows no hour field to plan it.
        assertFalse(page.contains("name=\"heure\""));
        String request = get("/inter/display?interID=" + newRequest("Shown client"));
        // A request that is not planned lists technicians 1 and 2 as options, next to each other.
        assertTrue(request, request.contains("<option value=\"1\">toto</option><option value=\"2\">tata</option>"));
    }

    @Test
    public void mapPageListsAllInterventionsWithTheirPlace() throws Exception {
        assertTrue(get("/googlemap").contains("<td>CLIENT GAMMA/ COURANT FAIBLE</td><td>0</td><td>-0.3344606089026959</td><td>39.46486946536976</td>"));
    }

    @Test
    public void deletedRequestLeavesTheDatabaseAndTheMap() throws Exception {
        String id = newRequest("Deleted client");
        String page = get("/demande/delete?interID=" + id);
        assertTrue(page, page.contains("<h1>Demandes d'intervention</h1>") && !page.contains(id));
        // Deleting the request also removes it from the web map.
        assertFalse(map.getInterventions().containsKey(id));
    }

    @Test
    public void techniciansAreListedWithoutTheirPasswords() throws Exception {
        String page = get("/listtech");
        assertTrue(page, page.matches("(?s).*>1</a></td><td>toto</td></tr>.*>2</a></td><td>tata</td></tr>.*>3</a></td><td>tutu</td></tr>.*>4</a></td><td>titi</td></tr>.*"));
        // The error text a<b arrives URL-encoded as a%3Cb and must be shown escaped as a&lt;b.
        assertTrue(get("/listtech?error=a%3Cb").contains("<p class=\"error\">a&lt;b</p>"));
    }

    @Test
    public void startWithANonNumericPoolSettingStops() throws Exception {
        File bad = copyApp("webapps/server", data.newFolder("badpool"));
        int port = freePort();
        props(new File(bad, "WEB-INF/conf/properties/webserver.properties"), "port", "" + port);
        props(new File(bad, "WEB-INF/conf/properties/server.properties"), "projects.server.folder", new File("ressources_test/project").getAbsolutePath(),
                "server.database.pool.maxConns", "ten");
        Process started = null;
        try {
            started = startServer(bad, port, freePort(), data.newFolder("badpooldb"));
        } catch (AssertionError stopped) {
            // startServer throws this message when the process dies before it listens; a timeout
            // gives a different message and fails here.
            assertTrue(stopped.getMessage(), stopped.getMessage().startsWith("server web app stopped"));
        }
        if (started != null) started.destroy();
        // If the server started anyway, it is destroyed first and then reported as a failure.
        assertNull("started without its database pool", started);
    }

    @Test
    public void terminalsGetTheProjectNamesAndTheProjectFilesArePublished() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/get/listprojects?projectsRequest=1").openConnection();
        // The project names come back as a Base64-encoded serialized Array in the projectsResponse
        // header.
        byte[] header = Base64.getDecoder().decode(c.getHeaderField("projectsResponse"));
        Array names = (Array) new ObjectInputStream(new ByteArrayInputStream(header)).readObject();
        assertEquals(2, names.size());
        // Two names come back, and the one at index 1 is demo.
        assertEquals("demo", names.get(1));
        String published = new String(Files.readAllBytes(new File(app, "WEB-INF/projects/demo.xml").toPath()), StandardCharsets.ISO_8859_1);
        // The demo.xml published in the copied app must list both agences.shx and simulation.nmea.
        assertTrue(published, published.contains("filename=\"agences.shx\"") && published.contains("filename=\"simulation.nmea\""));
    }

    /** A request made on the web map page's form, with the fields it needs; returns its id. */
    private static String newRequest(String client) throws Exception {
        // The request's coordinates come from a fresh form, whose uniqID the post then sends back.
        String uniq = value(get("/google/editinter?coords=(39.46,-0.36)"), "uniqID");
        // Spaces in the client name become plus signs, as form encoding needs.
        post("/inter/edit", "uniqID=" + uniq + "&nomClient=" + client.replace(' ', '+') + "&demande=Repair&equipement=LG_CLIM&resume=CLIMATISATION&submit=ok");
        return idOf(client);
    }

    private static String idOf(String client) {
        for (Map<String, String> inter : map.getInterventions().values()) {
            // The first map entry whose description starts with the client name and a dash gives
            // the id, so client names must be unique across tests.
            if (inter.get("description").startsWith(client + " - ")) return inter.get("id");
        }
        throw new AssertionError("not on the web map: " + client);
    }

    /** The planning cells (morning, afternoon for each day) of a technician's first row. */
    private static String cells(String page, String userID) {
        // \w matches the row's one-character first cell, and the lazy match stops at that row's
        // closing tr tag.
        Matcher row = Pattern.compile("<tr><td>\\w</td><td><a href=\"/services/listinter\\?userID=" + userID + "\">.*?</tr>").matcher(page);
        assertTrue(page, row.find());
        StringBuilder s = new StringBuilder();
        // Each cell is a single digit inside a link, and the digits are joined with single spaces.
        for (Matcher m = Pattern.compile("\">(\\d)</a></td>").matcher(row.group()); m.find();) s.append(s.length() > 0 ? " " : "").append(m.group(1));
        return s.toString();
    }

    private static String value(String page, String name) {
        // Expects the value attribute to follow the name attribute directly.
        Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }
}
