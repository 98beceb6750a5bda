// Part of the framework stand-in: the web container's start. Runs the framework servlet at /services/* in
// Jetty for a web app folder (argument, else the working directory), on the port its
// WEB-INF/conf/properties/webserver.properties gives (key "port").
package org.openmobileis.services.servlet;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.openmobileis.common.util.PropertiesManager;

public class WebServer {
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : System.getProperty("user.dir")).getAbsoluteFile();
        System.setProperty("user.dir", folder.getPath());
        String port = PropertiesManager.getManager().getPropertiesFromPath(new File(folder, "WEB-INF/conf/properties/webserver.properties").getPath()).getProperty("port");
        start(folder, Integer.parseInt(port.trim())).join();
    }

    public static Server start(File folder, int port) throws Exception {
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        ServletHolder holder = new ServletHolder(new ServicesServlet());
        holder.setInitParameter("webapp", folder.getPath());
        holder.setInitOrder(0);
        context.addServlet(holder, "/services/*");
        server.setHandler(context);
        server.start();
        return server;
    }
}
