/*
 * Distant service registered under the name "eventfilemodif". Its call handler turns the request's
 * string parameters into a file-modification event and hands that event to the
 * ServiceEventFileModification constructor. Parse or processing errors are logged and reported
 * through the response's error message; the send hooks do nothing.
 */
package org.beldanor.tellus.service.distant;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.synchro.common.data.DefaultEventFileModification;
import org.beldanor.tellus.synchro.common.service.ServiceEventFileModification;
import org.openmobileis.common.util.log.LogManager;

public class BeldaNorEventFileModifDistantService implements DistantService {

    public static String DISTANT_URI = "eventfilemodif";

    public String getDistantServiceUri() {
        return DISTANT_URI;
    }

    public void requestSend(DistantSendMessageRequest req) {

    }

    public void responseSend(DistantSendMessageResponse res) {

    }

    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
        try {
            
           // The four parameters are read before any parsing, so an absent one fails here and
           // lands in the catch.
           String modifSideSt = (req.getParameter("modifSide")).getDataValue();
           String actionTypeSt = (req.getParameter("actionType")).getDataValue();
           String fileName = (req.getParameter("fileName")).getDataValue();
           String projectName = (req.getParameter("projectName")).getDataValue();
           
           String serverPath = null;
           // serverPath is optional. When present, an empty value stays empty and the literal text
           // "null" is turned into an empty string as well.
           if(req.getParameter("serverPath")!=null){
               serverPath = (req.getParameter("serverPath")).getDataValue();
               if(serverPath!=null && serverPath.length() == 0){
                   serverPath = "";
               }
               if(serverPath!=null){
                   if("null".equals(serverPath)){
                       serverPath = "";
                   }
               }
           }
           
           // Both codes must be decimal integers, for example "2" gives 2; any other text throws
           // NumberFormatException, which the catch reports.
           int actionType = Integer.parseInt(actionTypeSt);
           int modifSide  = Integer.parseInt(modifSideSt);
           
           DefaultEventFileModification event = new DefaultEventFileModification();
           event.setActionType(actionType);
           event.setSideModification(modifSide);
           event.setProjectName(projectName);
           event.setFileName(fileName);
           
           // The event is passed to the constructor, and the created instance is not kept.
           new ServiceEventFileModification(event);
           
        }
        catch (Exception ex) {
            // The exception message becomes the error the caller sees; a null message leaves the
            // error message null.
            LogManager.traceError(0, ex);
            res.setErrorMessage(ex.getMessage());
        }
    }

}
