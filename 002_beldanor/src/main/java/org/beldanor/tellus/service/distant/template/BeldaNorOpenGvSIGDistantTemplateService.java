/*
 * Distant service under the URI "foregroundApplication". When called, it uses ProcessUtils to
 * start the configured browser on the device or bring it to the foreground. The browser path comes
 * from the property org.openmobileis.embedded.execprog.browser and is launched with an empty
 * argument string. Sending adds nothing and reads nothing, and runTemplate only writes a log line.
 */
package org.beldanor.tellus.service.distant.template;

import es.jalrifen.gvsig.mobile.common.ProcessUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.service.base.DistantTemplateService;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.common.ServiceManager;

public class BeldaNorOpenGvSIGDistantTemplateService extends DistantTemplateService{
	public static final String DISTANT_URI="foregroundApplication";
	public static final String SERVICE_URI="/com/open/gvsig";
	
	public BeldaNorOpenGvSIGDistantTemplateService() {}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void runTemplate(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		LogManager.traceInfo(0, "RUN TEMPLATE OPEN GVSIG MOBILE DISTANT SERVICE CALLED");
	}
	
	public String getServiceUri() {
		// Built from the ServiceManager base URI plus SERVICE_URI, so the template answers under
		// /com/open/gvsig beneath that base.
		return ServiceManager.getManager().getServiceBaseURI()+SERVICE_URI;
	}
	
	public void requestSend(DistantSendMessageRequest req) {}

	public void responseSend(DistantSendMessageResponse res) {}

	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {
		try{
			// The native processes library is loaded when the device has it; without it
			// ProcessUtils still starts the browser. Any other Throwable becomes an error reply
			// rather than escaping.
			try {
				System.loadLibrary("processes");
			} catch (UnsatisfiedLinkError e) {
			}
			LogManager.traceInfo(0, "Open Pocket IE (processes.dll): "+PropertiesManager.getManager().getProperty("org.openmobileis.embedded.execprog.browser")+" without params");
			// The label "Internet Explorer" is passed together with the browser path and an empty
			// parameter string, which matches the "without params" note in the log line just
			// above.
			ProcessUtils.startOrForeground("Internet Explorer",PropertiesManager.getManager().getProperty("org.openmobileis.embedded.execprog.browser"),"");
			LogManager.traceInfo(0, "OPEN GVSIG MOBILE DISTANT SERVICE CALLED");
		}catch (Throwable ex){
			// Every failure in this block, whether an exception from ProcessUtils or an Error,
			// reaches the caller with the same processes.dll message, so the reply text does not
			// show which step failed.
			LogManager.traceError(0,"Error SIGTemplateService, Library processes not FOUND : "+ex);
			res.setErrorMessage("not found processes.dll");
		}
	}
}
