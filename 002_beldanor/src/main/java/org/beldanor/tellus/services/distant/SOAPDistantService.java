/*
 * Servlet entry point for remote calls. It reads the SOAP text from the "soapRequest" parameter
 * and hands it as ISO-8859-1 bytes to DistantServiceManager, which returns the response text. The
 * parameter must be present, because a null value fails at getBytes.
 */
package org.beldanor.tellus.services.distant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

/**
 * This class implement a service servlet which gives access to incoming
 * distant request.
 *
 */
public class SOAPDistantService extends Service {
	public void run(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String soapReq = req.getParameter("soapRequest");
                LogManager.traceDebug(0,"Send Request : "+soapReq);
		// The bytes are made in the charset the XML declares.
		InputStream in = new ByteArrayInputStream(soapReq.getBytes("ISO-8859-1"));
		String soapRes = DistantServiceManager.getManager().get(in);
                LogManager.traceDebug(0,"Get Response : "+soapRes);
                // The response is returned as the "soapResponse" header and the body stays empty,
                // so clients must read the header.
                res.addHeader("soapResponse",soapRes);
	}
	@Override
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI()+"/com/soap";
	}
}
