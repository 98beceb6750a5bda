// Stand-in for the framework's TemplateService: runTemplate fills a model, then the returned template file is filled from it.
package org.openmobileis.services;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.services.common.ServiceManager;

import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateModelRoot;

public abstract class TemplateService extends Service {
    public abstract String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException;

    public void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        SimpleHash model = new SimpleHash();
        writeTemplate(runTemplate(req, res, model), model, res);
    }

    // A null template name means the service has already answered (or sends nothing).
    protected void writeTemplate(String templateName, TemplateModelRoot model, HttpServletResponse res) throws IOException {
        if (templateName == null || res.isCommitted()) return;
        File file = new File(ServiceManager.getManager().getTemplateFolder(), templateName);
        if (!file.isFile()) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No template " + templateName);
            return;
        }
        String page = new Template(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).process(model);
        res.setContentType("text/html; charset=UTF-8");
        res.getWriter().write(page);
    }
}
