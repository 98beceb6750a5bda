/*
 * Runs the terminal web app end to end against a real server process and a fake GIS host, checking
 * the HTML pages and the SOAP calls exchanged. The class setup copies both apps into a temporary
 * folder and rewrites their properties so that ports and folders point at each other. It then logs
 * in and synchronizes once, so every test starts with the server's interventions on the terminal.
 * The fake GIS services record the order of calls in `calls` and the last request per service in
 * `received`. Shell scripts placed at the device program paths record the programs the terminal
 * launches. Tests share this state, so those that read `calls` clear it first.
 */
package org.beldanor.application.demo.terminal;

import static org.beldanor.application.demo.WebApps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beldanor.application.demo.WebApps;
import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.application.demo.terminal.modules.OWCalendar;
import org.beldanor.application.demo.terminal.modules.OWTime;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The terminal web app (the configuration and templates of webapps/terminal, in Jetty) with the server web app
 * (webapps/server, another process) and, in place of the GIS host, a peer answering its SOAP calls.
 */
public class TerminalWebAppTest {
    /**
     * Class-wide folder holding the copied apps, the server database and the device programs,
     * shared by every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * GIS host services that answer with no parameters; storeGeometricFromID is registered apart
     * because it must return coordinates.
     */
    private static final String[] GIS_HOST = {"unloadProject", "loadProject", "loadGeoFile", "loadGPSManager", "synchrodone",
            "situateGeometricID", "removeGeometricFromID", "foregroundApplication", "eventfilemodif"};
    /**
     * Written by the SOAP peer's request handling while the test thread reads it, hence the
     * concurrent list.
     */
    private static final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Keeps only the latest request per service uri, overwriting earlier ones; value() reads
     * parameters from it.
     */
    private static final Map<String, DistantCallMessageRequest> received = new ConcurrentHashMap<String, DistantCallMessageRequest>();
    private static Process server;
    private static HttpServer peer;
    private static Server terminal;
    /**
     * Folder the terminal treats as the device's program folder.
     */
    private static File device;

    @BeforeClass
    public static void start() throws Exception {
        // The server port is chosen first because both the server configuration and the terminal
        // configuration need it.
        int serverPort = freePort();
        File srv = copyApp("webapps/server", tmp.newFolder("server"));
        props(new File(srv, "WEB-INF/conf/properties/webserver.properties"), "port", "" + serverPort);
        props(new File(srv, "WEB-INF/conf/properties/server.properties"), "projects.server.folder", new File("ressources_test/project").getAbsolutePath());
        server = startServer(srv, serverPort, freePort(), tmp.newFolder("db"));

        // The fake GIS host is a service manager holding one Fake per uri, served over HTTP by the
        // peer.
        DistantServiceManager gisHost = new DistantServiceManager("localhost", 0);
        for (String uri : GIS_HOST) gisHost.registerDistantService(new Fake(uri));
        // The coordinates 1.5 and 2.5 returned here end up on the intervention created from the
        // map.
        gisHost.registerDistantService(new Fake("storeGeometricFromID", "coordx", "1.5", "coordy", "2.5"));
        peer = soapPeer(gisHost::get);

        File term = copyApp("webapps/terminal", tmp.newFolder("terminal"));
        device = tmp.newFolder("device");
        // The device's GIS program writes its arguments to "started" beside itself, and its
        // browser appends each opened URL to "pages", which browsed() polls.
        script("gvSIGMobile/gvSIG Mobile.exe", "echo \"$@\" > \"$(dirname \"$0\")/started\"");
        script("Windows/iexplore.exe", "echo \"$1\" >> \"$(dirname \"$0\")/pages\"");
        // Points the terminal's GIS calls at the peer, its synchronization at the server, and its
        // program launches at the device folder.
        props(new File(term, "WEB-INF/conf/properties/terminal.properties"), "port.gvsig.application", "" + peer.getAddress().getPort(),
                "sig.server.port", "" + serverPort, "org.openmobileis.synchro.direct.targeturl", "http://localhost:" + serverPort + "/services/synchro/openmsp",
                "org.openmobileis.synchro.direct.installpath", new File(term, "WEB-INF/install").getPath(),
                "xml.terminal.folder.projects", new File(term, "WEB-INF/projects").getPath(), "org.openmobileis.embedded.programs.folder", device.getPath());
        terminal = startTerminal(term);
        WebApps.base = services(terminal);
        // A cookie store keeps the session opened by the login below for every later request.
        CookieHandler.setDefault(new CookieManager());
        get("/synchrolist");
        // This first direct sync logs in and pulls the server's interventions, which the list and
        // display tests rely on.
        assertTrue(get("/synchro/direct?login=toto&pwd=toto").contains("demo : Synchronisation OK"));
    }

    @AfterClass
    public static void stop() throws Exception {
        // Drops the intervention manager left registered by the tests before the apps stop.
        InterventionManager.removeManager();
        WebApps.stop(terminal, server);
        // The peer is null if setup failed before it was created.
        if (peer != null) peer.stop(0);
    }

    @Test
    public void homePageShowsTheEscapedError() throws Exception {
        // The error parameter decodes to "a<b", so the page must show it escaped as "a&lt;b".
        assertTrue(get("/index?error=a%3Cb").contains("<p class=\"error\">a&lt;b</p>"));
    }

    @Test
    public void listPagesShowTheEscapedError() throws Exception {
        assertTrue(get("/listinter?error=a%3Cb").contains("<p class=\"error\">a&lt;b</p>"));
        assertTrue(get("/demandeInter/liste?error=a%3Cb").contains("<p class=\"error\">Error GvSIG appended - a&lt;b</p>"));
    }

    @Test
    public void plannedInterventionsFromTheServerAreListedByStartDate() throws Exception {
        // ALPHA starts at 08:00 and BETA at 10:00 on 8 June 2009, so ALPHA must come first.
        assertTrue(get("/listinter").matches("(?s).*CLIENT ALPHA.*<td>08/06/2009 08:00</td><td>08/06/2009 10:00</td>.*CLIENT BETA.*<td>08/06/2009 10:00</td>.*"));
    }

    @Test
    public void interventionPageShowsItsStartAndEndDays() throws Exception {
        // The stored intervention starts on 8 June 2009 at 10:00, and its end is moved to 9 June
        // so the two days differ.
        Intervention inter = stored("Two days", 0);
        inter.setDateFin(new GregorianCalendar(2009, Calendar.JUNE, 9, 17, 0).getTimeInMillis());
        InterventionManager.getManager().store(inter);
        String page = get("/inter/display?interID=" + inter.getIDInter());
        assertTrue(page, page.contains("<th>D&eacute;but</th><td>08/06/2009</td>") && page.contains("<th>Fin</th><td>09/06/2009</td>"));
    }

    @Test
    public void requestNeedsObjectiveAndResumeThenIsStored() throws Exception {
        String form = get("/inter/edit");
        // The form's id heading names the intervention to be created, and uniqID keys the form
        // state on the server.
        String id = find(form, "<h1>Demande d'intervention (\\d+)</h1>"), uniq = find(form, "name=\"uniqID\" value=\"(\\d+)\"");
        // The first post carries only the request text and is refused for lacking the resume.
        assertTrue(post("/inter/edit", "uniqID=" + uniq + "&demande=Leak&submit=ok").contains("the resume must be present"));
        // The second post adds the resume and a duration of 1 h 45, giving 60 + 45 = 105 minutes.
        // The request text "Leak" from the refused post is still kept under the same uniqID.
        assertTrue(post("/inter/edit", "uniqID=" + uniq + "&resume=CLIMATISATION&dureeHour=1&dureeMinutes=45&submit=ok").contains("<h1>Interventions</h1>"));
        Intervention inter = InterventionManager.getManager().getIntervention(id);
        assertEquals(1, inter.getStatut());
        assertEquals(105, inter.getDuree());
        assertEquals("Leak", inter.getDemande());
    }

    @Test
    public void requestsAreListed() throws Exception {
        // Statut 1 marks a request, so it appears on the request list with its resume and start
        // date.
        Intervention inter = stored("Asked", 1);
        assertTrue(get("/demandeInter/liste").contains("interID=" + inter.getIDInter() + "\">Asked</a></td><td>CLIMATISATION</td><td>08/06/2009 10:00</td>"));
    }

    @Test
    public void reportNeedsACommentThenIsShownAndDeleted() throws Exception {
        String id = stored("Reported", 0).getIDInter();
        String uniq = find(get("/report/edit?interID=" + id), "name=\"uniqID\" value=\"(\\d+)\"");
        // An empty comment is refused and the form stays open.
        assertTrue(post("/report/edit", "uniqID=" + uniq + "&comment=&submit=ok").contains("the comment must be present"));
        // Report at 11:15 on 8 June 2009; its id is read from the link the intervention page then
        // shows.
        String page = post("/report/edit", "uniqID=" + uniq + "&comment=Done&startDate=" + time(8) + "&startHour=11&startMinutes=15&submit=ok");
        String report = find(page, "report/display\\?reportID=(\\d+)&amp;interID=" + id + "\">08/06/09 11:15<");
        assertTrue(get("/report/display?reportID=" + report + "&interID=" + id).contains("<p>Done</p>"));
        assertTrue(get("/report/delete?reportID=" + report + "&interID=" + id).contains("Ajouter un compte rendu"));
        // Deleting the report leaves the intervention with no reports.
        assertEquals(0, InterventionManager.getManager().getIntervention(id).getArrayReport().size());
    }

    @Test
    public void datePickerSetsTheRequestDayAndClosingItKeepsThePreset() throws Exception {
        // The pickers open AWT frames, so the test is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String uniq = find(get("/inter/edit"), "name=\"uniqID\" value=\"(\\d+)\"");
        // The redirect carries a preset start of 8 June 2009 at 09:30 and is URL-encoded as a
        // single parameter.
        String uri = "/common/calendar/showcomponent?key=debut&value=" + time(8) + "&redirect="
                + enc("/services/inter/edit?uniqID=" + uniq + "&startDate=" + time(8) + "&startHour=9&startMinutes=30");
        String page = pick(uri, OWCalendar.class, "15");
        // the picker shows the current month
        assertTrue(page, page.contains(new java.text.SimpleDateFormat("'>15/'MM/yyyy'</a>'").format(new java.util.Date())) && page.contains(">09:30</a>"));
        // Closing without choosing returns to the form with the preset day unchanged.
        page = pick(uri, OWCalendar.class, "close");
        assertTrue(page, page.contains(">08/06/2009</a>"));
    }

    @Test
    public void timePickerSetsTheDurationAndClosingItKeepsThePreset() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String uniq = find(get("/inter/edit"), "name=\"uniqID\" value=\"(\\d+)\"");
        // Pressing "2" then ":30" sets a duration of 02:30.
        String page = pick("/common/time/showcomponent?key=duree&hourValue=0&minValue=0&redirect=" + enc("/services/inter/edit?uniqID=" + uniq), OWTime.class, "2", ":30");
        assertTrue(page, page.contains(">02:30</a>"));
        // Closing the picker keeps the 09:37 passed in as its preset.
        page = pick("/common/time/showcomponent?key=duree&hourValue=9&minValue=37&redirect=" + enc("/services/inter/edit?uniqID=" + uniq), OWTime.class, "close");
        assertTrue(page, page.contains(">09:37</a>"));
    }

    @Test
    public void serverProjectsAreListedForTheSync() throws Exception {
        // The list shows the projects found in the server's test project folder.
        assertTrue(get("/synchrolist").contains("<ul><li>TELLUS_OWPROJECT</li><li>demo</li></ul>"));
    }

    @Test
    public void currentProjectIsOpenedInTheGisHost() throws Exception {
        calls.clear();
        assertTrue(get("/currentsigprj").contains("<h1>Interventions</h1>"));
        // Opening the current project unloads the old one, loads two geo files and the GPS
        // manager, then loads the project and signals the end of the sync, in that order.
        assertEquals("[unloadProject, loadGeoFile, loadGeoFile, loadGPSManager, loadProject, synchrodone]", calls.toString());
        assertEquals("demo", value("loadProject", "usedProjectName"));
    }

    @Test
    public void gisHostIsLaunchedByItsDevicePath() throws Exception {
        assertTrue(get("/open/gvsig").contains("<h1>Interventions</h1>"));
        assertTrue(new File(device, "gvSIGMobile/started").isFile());
    }

    @Test
    public void gisHostAndTerminalBringEachOtherToTheFront() throws Exception {
        calls.clear();
        // Asks the GIS host to come to the front, then returns to the index page without an error.
        String page = get("/com/open/gvsig?redirectURL=/index");
        assertTrue(page, page.contains("<h1>Interventions</h1>") && !page.contains("error"));
        assertEquals("[foregroundApplication]", calls.toString());
        // the GIS host's "go to the terminal" button starts the device's browser
        new File(device, "Windows/pages").delete();
        // The old pages file was removed first, so browsed() sees only the launch caused by this
        // call.
        DistantSendMessageResponse res = callTerminal("foregroundApplication");
        assertTrue(res.getErrorMessage(), !res.isError());
        // An empty ending accepts whatever page was opened.
        browsed("");
    }

    @Test
    public void interventionIsShownOnTheMap() throws Exception {
        assertTrue(get("/com/situation/geo?idObject=1&redirectURL=" + enc("/inter/display?interID=1")).contains("<h1>Intervention 1 : CLIENT ALPHA"));
        // The map is asked to situate object 1 by its ID field in interventions.shp.
        assertEquals("1 ID interventions.shp", value("situateGeometricID", "ID") + " " + value("situateGeometricID", "fieldName") + " " + value("situateGeometricID", "geoFileName"));
    }

    @Test
    public void requestMadeFromTheMapIsPlacedWhereTheGisHostSays() throws Exception {
        // The GIS host's send adds geoFileName, and the terminal replies by opening the request
        // form in the device's browser.
        DistantSendMessageResponse res = callTerminal("storeGeometricFromID", "geoFileName", "interventions.shp");
        assertTrue(res.getErrorMessage(), !res.isError());
        String url = browsed("/inter/edit?isFromGvSIG=1");
        // Only the part from /inter/edit on is kept and requested against the test's own base URL.
        String form = get(url.substring(url.indexOf("/inter/edit")));
        String id = find(form, "<h1>Demande d'intervention (\\d+)</h1>"), uniq = find(form, "name=\"uniqID\" value=\"(\\d+)\"");
        assertTrue(post("/inter/edit", "uniqID=" + uniq + "&demande=Leak&resume=CLIMATISATION&submit=ok").contains("<h1>Demandes d'intervention</h1>"));
        // Saving the request makes the terminal ask the GIS host for the new object's geometry,
        // with Type 1 and gps 0. The host's answer sets the coordinates checked below.
        assertEquals(id + " Type=1 gps=0", value("storeGeometricFromID", "ID") + " Type=" + value("storeGeometricFromID", "Type") + " gps=" + value("storeGeometricFromID", "gps"));
        Intervention inter = InterventionManager.getManager().getIntervention(id);
        assertEquals("1.5 2.5", inter.getCoordx() + " " + inter.getCoordy());
    }

    @Test
    public void requestFromTheMapWithoutTheWebServerSettingsReportsTheMissingFile() throws Exception {
        // The terminal reads this file from the process working directory; it is moved aside and
        // always put back in finally so later tests still find it.
        File props = new File(System.getProperty("user.dir"), "WEB-INF/conf/properties/webserver.properties"), moved = new File(props.getPath() + ".moved");
        assertTrue(props.renameTo(moved));
        try {
            DistantSendMessageResponse res = callTerminal("storeGeometricFromID", "geoFileName", "interventions.shp");
            assertTrue(res.getErrorMessage(), res.isError() && res.getErrorMessage().contains("webserver.properties"));
        } finally {
            assertTrue(moved.renameTo(props));
        }
    }

    @Test
    public void interventionIsDeletedFromTheMapAndTheTerminal() throws Exception {
        String id = stored("Deleted", 1).getIDInter();
        // Deleting through the map route removes the object from the GIS host and the intervention
        // from the terminal.
        assertTrue(get("/com/delete/object?idObject=" + id + "&redirectURL=/demandeInter/liste").contains("<h1>Demandes d'intervention</h1>"));
        assertEquals(id, value("removeGeometricFromID", "ID"));
        assertNull(InterventionManager.getManager().getIntervention(id));
    }

    @Test
    public void infoClickIsAnsweredWithTheInterventionAndItsPage() throws Exception {
        // Asks the terminal for the details of intervention 2 as the GIS host does on an info
        // click.
        DistantSendMessageResponse res = callTerminal("getInformationFromID", "ID", "2", "geoFileName", "interventions.shp");
        assertEquals("CLIENT BETA/ SONORISATION 08/06/09 10:00 02:00", res.getParameter("nomClient").getDataValue() + " "
                + res.getParameter("dateStart").getDataValue() + " " + res.getParameter("duree").getDataValue());
        String link = res.getParameter("LINK").getDataValue();
        // The link names port 9090, so only its path from /com/ on is requested on the running
        // terminal.
        assertEquals("http://localhost:9090/services/com/service/launcher?uri=/inter/display?interID=2", link);
        get(link.substring(link.indexOf("/com/")));
        // Following the link makes the device browser open the intervention page.
        browsed("/services/inter/display?interID=2");
    }

    @Test
    public void syncRedrawsTheInterventionPointsInTheGisHost() throws Exception {
        calls.clear();
        // A second sync redraws the map: it starts with unloadProject and ends with loadProject
        // then synchrodone.
        assertTrue(get("/synchro/direct?login=toto&pwd=toto").matches("(?s).*<h1>Synchronisation 200</h1>.*FODBSynchroListener : Synchronisation OK.*"));
        assertEquals("unloadProject", calls.get(0));
        assertEquals("[loadProject, synchrodone]", calls.subList(calls.size() - 2, calls.size()).toString());
        // synchrodone announces one point per intervention held on the terminal.
        int n = Integer.parseInt(value("synchrodone", "pointToAdd"));
        assertEquals(InterventionManager.getManager().getAllInterventions().size(), n);
        assertEquals("interventions.shp ID Type", value("synchrodone", "geofname0") + " " + value("synchrodone", "IDfieldName0") + " " + value("synchrodone", "TypefieldName0"));
    }

    /** Opens a picker through the web app, presses its buttons as a user would, and returns the page it leads to. */
    private static String pick(String uri, Class<? extends Frame> picker, String... labels) throws Exception {
        // The request blocks until the picker is closed, so it runs on its own thread while this
        // one clicks.
        FutureTask<String> page = new FutureTask<String>(() -> get(uri));
        new Thread(page).start();
        Frame frame = null;
        // Waits up to 100 × 100 ms, about ten seconds, for a visible frame of the picker's class.
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) if (picker.isInstance(f) && f.isVisible()) frame = f;
        }
        List<Button> buttons = new ArrayList<Button>();
        collect(frame, buttons);
        // Labels are pressed in the given order; each visible button with a matching label gets an
        // action event on the AWT event thread, and the call waits until it is handled.
        for (String label : labels) {
            for (Button b : buttons) {
                if (b.isVisible() && label.equals(b.getLabel())) EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
            }
        }
        // Waits for the page the picker's choice redirects to.
        return page.get();
    }

    /**
     * Gathers buttons depth first through nested containers, since the picker lays them out in
     * panels.
     */
    private static void collect(java.awt.Container c, List<Button> buttons) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof Button) buttons.add((Button) child);
            else if (child instanceof java.awt.Container) collect((java.awt.Container) child, buttons);
        }
    }

    /** A GIS host service: records the calls it gets and answers with the given parameters, or sends them when called. */
    static class Fake implements DistantService {
        /**
         * Service uri this fake answers for, also used as its key in calls and received.
         */
        private final String uri;
        /**
         * Read as key, value pairs.
         */
        private final String[] params;

        Fake(String uri, String... params) {
            this.uri = uri;
            this.params = params;
        }

        public String getDistantServiceUri() {
            return uri;
        }

        /**
         * Called when the terminal invokes this service: records the call and answers with the
         * configured parameters.
         */
        public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
            calls.add(uri);
            received.put(uri, req);
            for (int i = 0; i < params.length; i += 2) res.addParameter(params[i], params[i + 1], "string");
        }

        /**
         * Used when the test itself sends through this service: the configured pairs become the
         * request parameters.
         */
        public void requestSend(DistantSendMessageRequest req) {
            for (int i = 0; i < params.length; i += 2) req.addParameter(params[i], params[i + 1], "string");
        }

        public void responseSend(DistantSendMessageResponse res) {
        }
    }

    /** A call from the GIS host to the terminal's SOAP endpoint. */
    private static DistantSendMessageResponse callTerminal(String uri, String... params) throws Exception {
        // A manager aimed at the terminal's port sends the call as if the GIS host made it.
        DistantServiceManager m = new DistantServiceManager("localhost", new URL(base).getPort());
        m.registerDistantService(new Fake(uri, params));
        return m.runDistantService(uri);
    }

    private static String value(String uri, String key) {
        // Reads one parameter of the latest request the fake GIS host got for that service.
        return received.get(uri).getParameter(key).getDataValue();
    }

    /** The page the device's browser was last asked to open, once it ends as expected. */
    private static String browsed(String end) throws Exception {
        File pages = new File(device, "Windows/pages");
        // Polls up to 50 × 100 ms, about five seconds, for the last line of the pages file to end
        // with the expected text.
        for (int i = 0; i < 50; i++) {
            if (pages.isFile()) {
                List<String> lines = Files.readAllLines(pages.toPath());
                if (!lines.isEmpty() && lines.get(lines.size() - 1).endsWith(end)) return lines.get(lines.size() - 1);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the browser did not open " + end);
    }

    /**
     * Stores a minimal intervention starting on 8 June 2009 at 10:00 through the terminal's
     * manager and returns it with its assigned id.
     */
    private static Intervention stored(String client, int statut) throws Exception {
        Intervention inter = new DefaultIntervention();
        inter.setNomClient(client);
        inter.setStatut(statut);
        inter.setResume("CLIMATISATION");
        inter.setDateDebut(time(8));
        InterventionManager.getManager().store(inter);
        return inter;
    }

    private static long time(int day) {
        // Given day of June 2009 at 10:00 in the default time zone, so time(8) is 8 June 2009
        // 10:00.
        return new GregorianCalendar(2009, Calendar.JUNE, day, 10, 0).getTimeInMillis();
    }

    private static void script(String path, String line) throws Exception {
        File f = new File(device, path);
        f.getParentFile().mkdirs();
        // A shell script with a shebang runs under the program's device path once it is marked
        // executable.
        Files.write(f.toPath(), ("#!/bin/sh\n" + line + "\n").getBytes(StandardCharsets.UTF_8));
        f.setExecutable(true);
    }

    private static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        // The page is the failure message, so a missing match shows what was returned.
        assertTrue(page, m.find());
        // Returns the first capture group of the first match.
        return m.group(1);
    }

    private static String enc(String s) throws Exception {
        // Encodes a whole URL so it travels as a single query parameter value.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }
}
