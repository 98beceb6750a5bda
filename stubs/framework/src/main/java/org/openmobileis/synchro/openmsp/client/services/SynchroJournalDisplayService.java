// Stand-in for the framework's sync journal page: puts the last sync's journal into the template (list "journal" of
// text, code, error; "synchroStatus").
package org.openmobileis.synchro.openmsp.client.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateModelRoot;

import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.synchro.journal.JournalEntry;
import org.openmobileis.synchro.journal.JournalManager;
import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;

public class SynchroJournalDisplayService extends TemplateService {
    public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException {
        SimpleList list = new SimpleList();
        for (JournalEntry e : JournalManager.getManager().getJournalEntries()) {
            SimpleHash h = new SimpleHash();
            h.put("text", JournalManager.getManager().render(e));
            h.put("code", e.getCode());
            h.put("error", e.getType() == JournalEntry.ERROR_SYNC);
            list.add(h);
        }
        templateData.put("journal", list);
        templateData.put("synchroStatus", new SimpleScalar(Integer.toString(OpenMSPSynchroManager.getManager().getGlobalSynchroStatut())));
        return "openmischannel/synchrojournal.htm";
    }

    public String getServiceUri() {
        return ServiceManager.getManager().getServiceBaseURI() + "/synchro/journal";
    }
}
