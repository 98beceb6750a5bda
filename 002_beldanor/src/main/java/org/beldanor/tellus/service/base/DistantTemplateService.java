/*
 * Base servlet service that runs a subclass hook, calls the distant service named by the subclass,
 * and redirects the browser to the page given in the redirectURL request parameter. It appends
 * each parameter of the distant response to that page's query string. If the distant call or the
 * building of that string fails, it appends an error message instead.
 */
package org.beldanor.tellus.service.base;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.com.inter.agents.sax.data.CommParameter;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public abstract class DistantTemplateService extends Service implements DistantService {

    private static int uniqID = 0;

    public void run(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        // The subclass hook runs before the distant call and before uri is read, so it can act on
        // the request first.
        runTemplate(req, res);

        // The request must carry redirectURL; without it the indexOf call below throws
        // NullPointerException.
        String uri = req.getParameter("redirectURL");

        boolean isException = false;
        boolean firstpass = true;

        String parametersURI = null;
        // The separator depends on whether the target already has a query string: "map" becomes
        // "map?a=1&b=2", while "map?x=1" becomes "map?x=1&a=1&b=2". With no response parameters
        // only the bare "?" or "&" is appended.
        if (uri.indexOf("?") == -1) {
            parametersURI = "?";
        }
        else {
            parametersURI = "&";
        }

        try {
            DistantSendMessageResponse resp = DistantServiceManager.getManager()
                .runDistantService(getDistantServiceUri());

            // Keys are lowercased and both keys and values are URL-encoded, so a key "Name" with
            // value "a b" adds "name=a+b".
            List listKeys = resp.getParamKeys();

            for (int j=0; j<listKeys.size(); j++) {
                String key = (String)listKeys.get(j);
                CommParameter param = resp.getParameter(key);

                // The first pair follows the initial separator directly; each later pair gets its
                // own "&".
                if (firstpass) {
                    parametersURI = parametersURI + encodeParam(key.toLowerCase()) + "=" + encodeParam(param.getDataValue());
                    firstpass = false;
                }
                else {
                    parametersURI = parametersURI + "&" + encodeParam(key.toLowerCase()) + "=" + encodeParam(param.getDataValue());
                }
            }
        } catch (Exception e) {
            // Any exception, including one from encoding, is logged and sets the flag, so the
            // redirect carries the error instead of partial parameters.
            LogManager.traceError(0, "Error DistantTemplateService, send HTTP req : " + e);
            isException = true;
        }

        if (isException) {
            // The message is URL-encoded like the response parameters.
            String errorExcp = encodeParam("Fatal error, please verify gvSIG mobile is running");

            if (uri.indexOf("?") == -1) {
                ServiceManager.getManager().redirectToServiceURI(
                        ServiceManager.getManager().getServiceBaseURI()
                        +uri + "?error="+errorExcp, req, res);
            }
            else {
                ServiceManager.getManager().redirectToServiceURI(
                        ServiceManager.getManager().getServiceBaseURI()
                        +uri + "&error="+errorExcp, req, res);
            }
        }
        else {
            // Success path: the service base URI, the target page and the collected query string
            // are joined without further checks.
            ServiceManager.getManager().redirectToServiceURI(
                    ServiceManager.getManager().getServiceBaseURI()
                    +uri+parametersURI, req, res);
        }
    }

    /**
     * String.valueOf turns a null value into the text "null" before UTF-8 URL encoding.
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    public abstract void runTemplate(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException;

    public abstract String getDistantServiceUri();

    public abstract void requestSend(DistantSendMessageRequest req);

    public abstract void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res);

}
