// Stand-in for the framework's ServiceManager: the services by URI under the base URI /services.
package org.openmobileis.services.common;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.services.Service;

public class ServiceManager {
    private static final ServiceManager manager = new ServiceManager();
    private final Hashtable<String, Service> services = new Hashtable<String, Service>();
    private File templateFolder = new File("WEB-INF/templates");

    public static ServiceManager getManager() {
        return manager;
    }

    public String getServiceBaseURI() {
        return "/services";
    }

    public void registerService(Service service) {
        services.put(service.getServiceUri(), service);
    }

    public Service getServiceByURI(String uri) {
        return uri == null ? null : services.get(uri);
    }

    public File getTemplateFolder() {
        return templateFolder;
    }

    public void setTemplateFolder(File folder) {
        templateFolder = folder;
    }

    // Runs the service of the URI at once, with the URI's query parameters added to the request's;
    // a URI no service holds is sent to the browser as a redirect.
    public void redirectToServiceURI(String uri, HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        int q = uri.indexOf('?');
        Service service = getServiceByURI(q < 0 ? uri : uri.substring(0, q));
        if (service == null) {
            res.sendRedirect(uri);
            return;
        }
        Map<String, String[]> params = new HashMap<String, String[]>();
        if (q >= 0) {
            for (String pair : uri.substring(q + 1).split("&")) {
                int e = pair.indexOf('=');
                if (pair.length() > 0) params.put(decode(e < 0 ? pair : pair.substring(0, e)), new String[] {e < 0 ? "" : decode(pair.substring(e + 1))});
            }
        }
        service.run(new ServiceRequest(req, params), res);
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
