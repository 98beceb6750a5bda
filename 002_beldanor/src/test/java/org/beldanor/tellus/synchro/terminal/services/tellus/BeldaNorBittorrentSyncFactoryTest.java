package org.beldanor.tellus.synchro.terminal.services.tellus;

import static org.beldanor.application.demo.WebApps.copy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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

/** A project's layer comes by torrent to the terminal, which then opens the project in the GIS host over SOAP. */
public class BeldaNorBittorrentSyncFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer gis;

    /** The GIS host's loadProject service: it reports the project it is asked to open. */
    static class LoadProject implements DistantService {
        final BlockingQueue<String> opened = new LinkedBlockingQueue<String>();
        public String getDistantServiceUri() { return "loadProject"; }
        public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
            opened.add(req.getParameter("usedProjectName").getDataValue());
        }
        public void requestSend(DistantSendMessageRequest req) {}
        public void responseSend(DistantSendMessageResponse res) {}
    }

    @After
    public void stop() {
        if (gis != null) gis.stop(0);
        BittorrentMaker.registerBittorrentMaker(null);
    }

    @Test
    public void torrentLayersAreFetchedThenTheProjectOpens() throws Exception {
        File server = tmp.newFolder("server"), install = tmp.newFolder("install");
        copy(new File("ressources_test/project").toPath(), install.toPath());
        File shared = new File(server, "agences.shp"), layer = new File(install, "demo/agences.shp");
        Files.move(layer.toPath(), shared.toPath());
        PropertiesManager.getManager().addProperty("org.openmobileis.synchro.direct.installpath", install.getPath());
        PropertiesManager.getManager().addProperty("xml.terminal.folder.projects", tmp.newFolder("xml").getPath());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BittorrentMaker.registerBittorrentMaker(null); // the maker keeps the first tracker of the JVM
        new BeldaNorTrackerBittorrent("127.0.0.1", port).addFileToTracker(shared, new File(install, "demo/agences.torrent").getPath());

        DefaultSynchroProject demo = new DefaultSynchroProject("demo");
        SynchroGeograhicProfil profil = new SynchroGeograhicProfil();
        profil.addSynchroProject(demo);
        ProjectProfilManager.getManager().addSynchroGeograhicProfil(profil);
        DefaultSynchroLayer torrent = new DefaultSynchroLayer();
        torrent.setFileName("agences.torrent");
        torrent.setProjectName("demo");
        Array layers = new Array();
        layers.add(torrent);
        new SynchroLayerListenerProcessing(demo).replaceXMLbyNew(layers, ProjectProfilManager.getManager().getTerminalXMLProjectFile(demo));

        LoadProject gisLoadProject = startGISHost();
        DistantServiceManager terminal = new DistantServiceManager("localhost", gis.getAddress().getPort());
        terminal.registerDistantService(new BeldaNorLoadFileDistantService());
        terminal.registerDistantService(new BeldaNorLoadGPSManagerDistantService());
        terminal.registerDistantService(new BeldaNorLoadProjectDistantService());
        terminal.registerDistantService(new BeldaNorSynchroDistantService());
        DistantServiceManager.registerManager(terminal);
        DistantProjectManager.registerDistantProjectManager(new DistantProjectManager(new DistantProjectFactoryMemory()));

        BeldaNorBittorrentSyncFactory factory = new BeldaNorBittorrentSyncFactory();
        factory.startBittorrentSynchro();
        assertEquals("demo", gisLoadProject.opened.poll(60, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(layer.toPath()));

        // the next sync finds the layer already there: the project opens again at once
        synchronized (factory) { } // the finished run still resets its clients under this lock
        factory.startBittorrentSynchro();
        assertEquals("demo", gisLoadProject.opened.poll(10, TimeUnit.SECONDS));
    }

    /** The GIS host's SOAP endpoint: form field soapRequest in, header soapResponse out. */
    private LoadProject startGISHost() throws Exception {
        LoadProject service = new LoadProject();
        DistantServiceManager peer = new DistantServiceManager("localhost", 0);
        peer.registerDistantService(service);
        gis = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        gis.createContext("/services/com/soap", exchange -> {
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nv = field.split("=", 2);
                if (nv[0].equals("soapRequest")) {
                    byte[] soap = URLDecoder.decode(nv[1], StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1);
                    exchange.getResponseHeaders().add("soapResponse", peer.get(new ByteArrayInputStream(soap)));
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        gis.start();
        return service;
    }
}
