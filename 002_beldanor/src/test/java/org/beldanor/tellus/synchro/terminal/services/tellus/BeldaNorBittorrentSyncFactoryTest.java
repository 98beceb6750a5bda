package org.beldanor.tellus.synchro.terminal.services.tellus;

import static org.beldanor.application.demo.WebApps.copy;
import static org.beldanor.application.demo.WebApps.freePort;
import static org.beldanor.application.demo.WebApps.soapPeer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.beldanor.bittorrent.torrent.maker.BittorrentMaker;
import org.beldanor.bittorrent.tracker.BeldaNorTrackerBittorrent;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.beldanor.tellus.service.distant.BeldaNorLoadFileDistantService;
import org.beldanor.tellus.service.distant.BeldaNorLoadGPSManagerDistantService;
import org.beldanor.tellus.service.distant.BeldaNorLoadProjectDistantService;
import org.beldanor.tellus.service.distant.BeldaNorSynchroDistantService;
import org.beldanor.tellus.synchro.common.data.DefaultSynchroLayer;
import org.beldanor.tellus.synchro.common.data.DefaultSynchroProject;
import org.beldanor.tellus.synchro.common.data.SynchroGeograhicProfil;
import org.beldanor.tellus.synchro.terminal.listeners.SynchroLayerListenerProcessing;
import org.beldanor.tellus.synchro.terminal.project.ProjectProfilManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.collection.Array;

/** The projects' layers come by torrent to the terminal, which then opens the project in the GIS host over SOAP. */
public class BeldaNorBittorrentSyncFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stopped after the test so a later one can start a new peer.
     */
    private HttpServer gis;

    /** The GIS host's loadProject service: it reports the project it is asked to open. */
    static class LoadProject implements DistantService {
        /**
         * A blocking queue lets the test thread wait, with a timeout, for a call that arrives on a
         * server thread.
         */
        final BlockingQueue<String> opened = new LinkedBlockingQueue<String>();
        public String getDistantServiceUri() { return "loadProject"; }
        public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
            // Only usedProjectName is kept; the response is left empty.
            opened.add(req.getParameter("usedProjectName").getDataValue());
        }
        public void requestSend(DistantSendMessageRequest req) {}
        public void responseSend(DistantSendMessageResponse res) {}
    }

    @After
    public void stop() {
        // Also unregisters the maker, so a later test builds its tracker afresh.
        if (gis != null) gis.stop(0);
        BittorrentMaker.registerBittorrentMaker(null);
    }

    @Test
    public void torrentLayersOfEveryProjectAreFetchedThenTheProjectOpens() throws Exception {
        File server = tmp.newFolder("server"), install = tmp.newFolder("install");
        copy(new File("ressources_test/project").toPath(), install.toPath());
        // layer and list are where the downloads must land; moving the originals out means they
        // can only come back through the torrent.
        File shared = new File(server, "agences.shp"), layer = new File(install, "demo/agences.shp");
        File sharedList = new File(server, "OWSIGProjects.xml"), list = new File(install, "TELLUS_OWPROJECT/OWSIGProjects.xml");
        Files.move(layer.toPath(), shared.toPath());
        Files.move(list.toPath(), sharedList.toPath());
        // The install path and the terminal XML folder are given through these properties.
        PropertiesManager.getManager().addProperty("org.openmobileis.synchro.direct.installpath", install.getPath());
        PropertiesManager.getManager().addProperty("xml.terminal.folder.projects", tmp.newFolder("xml").getPath());
        BittorrentMaker.registerBittorrentMaker(null); // the maker keeps the first tracker of the JVM
        BeldaNorTrackerBittorrent tracker = new BeldaNorTrackerBittorrent("127.0.0.1", freePort());
        // Each .torrent file is written into the install folder, beside the place its file
        // belongs.
        tracker.addFileToTracker(shared, new File(install, "demo/agences.torrent").getPath());
        tracker.addFileToTracker(sharedList, new File(install, "TELLUS_OWPROJECT/OWSIGProjects.torrent").getPath());

        // each project's terminal XML lists its torrent layer
        SynchroGeograhicProfil profil = new SynchroGeograhicProfil();
        // Each pair is a project name and the torrent file that its XML must list.
        for (String[] project : new String[][] {{"demo", "agences.torrent"}, {"TELLUS_OWPROJECT", "OWSIGProjects.torrent"}}) {
            DefaultSynchroProject p = new DefaultSynchroProject(project[0]);
            profil.addSynchroProject(p);
            DefaultSynchroLayer torrent = new DefaultSynchroLayer();
            torrent.setFileName(project[1]);
            torrent.setProjectName(project[0]);
            Array layers = new Array();
            layers.add(torrent);
            // Writes the project's terminal XML with just the torrent layer in it.
            new SynchroLayerListenerProcessing(p).replaceXMLbyNew(layers, ProjectProfilManager.getManager().getTerminalXMLProjectFile(p));
        }
        ProjectProfilManager.getManager().addSynchroGeograhicProfil(profil);

        LoadProject gisLoadProject = new LoadProject();
        // Port 0 here; this manager only serves the GIS side through soapPeer.
        DistantServiceManager peer = new DistantServiceManager("localhost", 0);
        peer.registerDistantService(gisLoadProject);
        gis = soapPeer(peer::get);
        DistantServiceManager terminal = new DistantServiceManager("localhost", gis.getAddress().getPort());
        terminal.registerDistantService(new BeldaNorLoadFileDistantService());
        terminal.registerDistantService(new BeldaNorLoadGPSManagerDistantService());
        terminal.registerDistantService(new BeldaNorLoadProjectDistantService());
        terminal.registerDistantService(new BeldaNorSynchroDistantService());
        DistantServiceManager.registerManager(terminal);
        // A fresh memory-backed project manager keeps projects from other tests out of this run.
        DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));

        BeldaNorBittorrentSyncFactory factory = new BeldaNorBittorrentSyncFactory();
        factory.startBittorrentSynchro();
        // poll returns null after 60 s, so a synchro that never finishes fails the assertion
        // instead of hanging.
        assertEquals("demo", gisLoadProject.opened.poll(60, TimeUnit.SECONDS));
        // Both files must arrive byte for byte as they were seeded.
        assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(layer.toPath()));
        assertArrayEquals(Files.readAllBytes(sharedList.toPath()), Files.readAllBytes(list.toPath()));

        // the next sync finds the layers already there: the project opens again at once
        synchronized (factory) { } // the finished run still resets its clients under this lock
        factory.startBittorrentSynchro();
        // A shorter wait: with nothing to download, the open must follow quickly.
        assertEquals("demo", gisLoadProject.opened.poll(10, TimeUnit.SECONDS));
    }
}
