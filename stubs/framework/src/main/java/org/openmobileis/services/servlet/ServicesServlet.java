// Part of the framework stand-in: the servlet at /services/* that loads the web app's configuration
// (WEB-INF/conf/framework.conf, lines "init <class>", "rubric <class>", "service <class>") and runs the
// service each request's URI names, with the session context of the request set.
package org.openmobileis.services.servlet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.modules.profiles.terminal.RubricLoader;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class ServicesServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final String SESSION = "org.openmobileis.session";

    public void init() throws ServletException {
        String webapp = getInitParameter("webapp");
        File root = new File(webapp != null ? webapp : System.getProperty("user.dir"));
        ServiceManager.getManager().setTemplateFolder(new File(root, "WEB-INF/templates"));
        try {
            List<String[]> lines = new ArrayList<String[]>();
            for (String line : Files.readAllLines(new File(root, "WEB-INF/conf/framework.conf").toPath())) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) lines.add(line.split("\\s+"));
            }
            List<BeldaNorInit> inits = new ArrayList<BeldaNorInit>();
            for (String[] l : lines) {
                if (l[0].equals("init")) inits.add((BeldaNorInit) create(l[1]));
            }
            for (BeldaNorInit init : inits) init.preLoadingInit();
            for (String[] l : lines) {
                if (l[0].equals("service")) {
                    ServiceManager.getManager().registerService((Service) create(l[1]));
                } else if (l[0].equals("rubric")) {
                    RubricLoader loader = (RubricLoader) create(l[1]);
                    loader.preLoadingInit();
                    for (String name : loader.getServiceClassList()) loader.postLoadingService((Service) create(name));
                    loader.postLoadingInit();
                } else if (!l[0].equals("init")) {
                    throw new ServletException("Unknown configuration line: " + String.join(" ", l));
                }
            }
            for (BeldaNorInit init : inits) init.postLoadingInit();
        } catch (ServletException e) {
            throw e;
        } catch (Exception e) {
            LogManager.traceError(0, e);
            throw new ServletException(e);
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        if (req.getCharacterEncoding() == null) req.setCharacterEncoding("UTF-8");
        Service service = ServiceManager.getManager().getServiceByURI(req.getRequestURI().substring(req.getContextPath().length()));
        if (service == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No service for " + req.getRequestURI());
            return;
        }
        HttpSession session = req.getSession(true);
        SessionContext context = (SessionContext) session.getAttribute(SESSION);
        if (context == null) {
            context = new SessionContext();
            session.setAttribute(SESSION, context);
        }
        SessionContextManager.getManager().setSessionContext(context);
        try {
            service.run(req, res);
        } finally {
            SessionContextManager.getManager().setSessionContext(null);
        }
    }
}
