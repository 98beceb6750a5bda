package org.beldanor.application.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.services.servlet.WebServer;

import com.sun.net.httpserver.HttpServer;

/** What the web app tests share: pages read over HTTP, the web apps they start and the SOAP peers they fake. */
public class WebApps {
    /**
     * user.dir as it was before startTerminal changed it; null if no terminal was started.
     */
    private static String userDir;

    /** The page at the URL, which must answer 200. */
    public static String getPage(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** The page a form posted to the URL gives, which must answer 200. */
    public static String postForm(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body turns the request into a POST.
        c.setDoOutput(true);
        // The body stream is closed before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /** The base URL of the services of the web app that the running test class started. */
    public static String base;

    /** A page of those services. */
    public static String get(String uri) throws Exception {
        return getPage(base + uri);
    }

    /** The page a form posted to one of those services gives. */
    public static String post(String uri, String form) throws Exception {
        return postForm(base + uri, form);
    }

    private static String read(HttpURLConnection c) throws Exception {
        // The code is checked before getInputStream, which throws on error codes and would hide
        // the status.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static int freePort() throws Exception {
        // Port 0 lets the system pick a port; it is only known to be free at this moment.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Copies a folder and all it holds but the sync number a run left. */
    public static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // The cast lets for-each walk the stream while try-with-resources closes the directory
            // handles.
            for (Path p : (Iterable<Path>) files::iterator) {
                // Resolving the string rather than the Path lets the copy go to another file
                // system.
                Path dest = to.resolve(from.relativize(p).toString());
                // The walk gives a directory before its contents, so the parents exist when a file
                // is copied.
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else if (!p.endsWith("numsync.txt")) Files.copy(p, dest);
            }
        }
    }

    /** A web app's configuration and templates copied into dest, so that its runs leave the checkout as it is. */
    public static File copyApp(String app, File dest) throws Exception {
        for (String part : new String[] {"WEB-INF/conf", "WEB-INF/templates"}) copy(new File(app, part).toPath(), dest.toPath().resolve(part));
        // Published project files go here, for example demo.xml.
        new File(dest, "WEB-INF/projects").mkdirs();
        return dest;
    }

    /** Sets keys of a properties file. */
    public static void props(File f, String... kv) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        // Keys sit at even indexes, each followed by its value; an odd count throws.
        for (int i = 0; i < kv.length; i += 2) p.setProperty(kv[i], kv[i + 1]);
        try (OutputStream out = new FileOutputStream(f)) {
            // The file is rewritten from the loaded keys, so its comments and key order are not
            // kept.
            p.store(out, null);
        }
    }

    /**
     * The server web app of the folder, started as the README starts it in a JVM of its own, once it listens on its port;
     * the web map's fixed host is reached through the proxy port, and the database is kept in data.
     */
    public static Process startServer(File folder, int port, int proxyPort, File data) throws Exception {
        // Same java and class path as the tests; the process works in folder and logs to
        // folder/server.log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + proxyPort, "-Dsqlserver.data=" + data,
                WebServer.class.getName()).directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "server.log")).start();
        // Polls every 100 ms for up to 600 tries, about a minute, and returns on the first
        // accepted connection.
        for (int i = 0; i < 600; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return server;
            } catch (Exception notYet) {
                // A process that has exited fails at once and points to its log, instead of
                // waiting out the minute.
                assertTrue("server web app stopped, see " + folder + "/server.log", server.isAlive());
                Thread.sleep(100);
            }
        }
        throw new AssertionError("server web app not listening");
    }

    /** The terminal web app of the folder, in this JVM with the folder as its working directory, on a free port. */
    public static Server startTerminal(File folder) throws Exception {
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.getPath());
        // Cleared here and in stop, so a web app started in this JVM does not reuse a manager
        // registered before it.
        FastObjectDBManager.registerManager(null);
        // Port 0 takes a free port; services() reads back the one that was bound.
        return WebServer.start(folder, 0);
    }

    /** The base URL of a web app's services. */
    public static String services(Server app) {
        return "http://localhost:" + ((ServerConnector) app.getConnectors()[0]).getLocalPort() + "/services";
    }

    /** Stops what a web app test started, and gives the JVM its working directory back. */
    public static void stop(Server terminal, Process server) throws Exception {
        // The null checks let stop run after a start that failed partway.
        if (userDir != null) System.setProperty("user.dir", userDir);
        FastObjectDBManager.registerManager(null);
        if (terminal != null) terminal.stop();
        if (server != null) server.destroy();
    }

    /** A SOAP peer on a free port: each post's form field soapRequest goes to answer, whose reply comes back in the header soapResponse. */
    public static HttpServer soapPeer(Function<InputStream, String> answer) throws Exception {
        HttpServer peer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        peer.createContext("/services/com/soap", exchange -> {
            String soap = "";
            // The body is split into form fields; with no soapRequest field the SOAP text stays
            // empty.
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                // 12 is the length of "soapRequest=".
                if (field.startsWith("soapRequest=")) soap = URLDecoder.decode(field.substring(12), StandardCharsets.UTF_8);
            }
            // The reply goes in a header, and ISO-8859-1 turns characters above 255 into '?'.
            exchange.getResponseHeaders().add("soapResponse", answer.apply(new ByteArrayInputStream(soap.getBytes(StandardCharsets.ISO_8859_1))));
            // -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        peer.start();
        return peer;
    }
}
