// Stand-in for the framework's MainSubEditService: the edit cycle of one object kept in the session.
// A request without the form's uniqID parameter starts a new edit (createSessionObject) and its parameters
// are kept as defaults for the edit's later requests. A request with it fills the session object from the request; with the "submit" parameter it is stored and, if no input
// error was set, the session data is dropped and the display service runs. Otherwise the form is shown.
package org.openmobileis.services;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.common.ServiceRequest;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

public abstract class MainSubEditService extends TemplateService implements EditService {
    private static final String ERROR = "org.openmobileis.services.edit.error";

    protected abstract void fillTemplateWithSessionData(Object sessionDatas, TemplateModelRoot templateData) throws ServiceException;

    protected abstract void storeSessionObjectInDB(Object sessionDatas, HttpServletRequest req, TemplateModelRoot templateData) throws ServiceException;

    protected abstract void fillSessionObjectWithRequestData(Object sessionDatas, HttpServletRequest req) throws ServiceException;

    protected abstract String getSessionDatasName();

    protected abstract String getTemplateName();

    protected abstract Object createSessionObject(HttpServletRequest req) throws ServiceException;

    protected abstract String getDisplayServiceURI();

    protected void setInputRequestParameterError(HttpServletRequest req, String message) {
        req.setAttribute(ERROR, message);
    }

    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException {
        return null;
    }

    @SuppressWarnings("unchecked")
    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        SimpleHash model = new SimpleHash();
        SessionContext session = SessionContextManager.getManager().getSessionContext();
        try {
            Object data = session.getAttribute(getSessionDatasName());
            if (data == null || req.getParameter("uniqID") == null) {
                data = createSessionObject(req);
                if (data == null) throw new ServiceException("No object to edit");
                session.setAttribute(getSessionDatasName(), data);
                session.setAttribute(getSessionDatasName() + ".params", new HashMap<String, String[]>(req.getParameterMap()));
            } else {
                Map<String, String[]> params = new HashMap<String, String[]>();
                if (session.getAttribute(getSessionDatasName() + ".params") != null) params.putAll((Map<String, String[]>) session.getAttribute(getSessionDatasName() + ".params"));
                params.putAll(req.getParameterMap());
                req = new ServiceRequest(req, params);
                fillSessionObjectWithRequestData(data, req);
                if (req.getParameter("submit") != null) {
                    storeSessionObjectInDB(data, req, model);
                    if (req.getAttribute(ERROR) == null) {
                        removeSessionData(req);
                        ServiceManager.getManager().redirectToServiceURI(getDisplayServiceURI(), req, res);
                        return;
                    }
                    model.put("error", new SimpleScalar((String) req.getAttribute(ERROR)));
                }
            }
            fillTemplateWithSessionData(data, model);
        } catch (ServiceException e) {
            throw new ServletException(e);
        }
        writeTemplate(getTemplateName(), model, res);
    }

    public boolean hasSessionData(HttpServletRequest req) {
        return SessionContextManager.getManager().getSessionContext().getAttribute(getSessionDatasName()) != null;
    }

    public void removeSessionData(HttpServletRequest req) {
        SessionContextManager.getManager().getSessionContext().removeAttribute(getSessionDatasName());
        SessionContextManager.getManager().getSessionContext().removeAttribute(getSessionDatasName() + ".params");
    }
}
