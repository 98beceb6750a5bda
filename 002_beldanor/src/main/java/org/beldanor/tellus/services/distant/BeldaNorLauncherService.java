/*
 * HTTP service that, given a non-empty "uri" parameter, starts the configured browser program on
 * the host and points it back at this same server. The URL is built from the request's server name
 * and port, the service base URI and the percent-encoded uri. A missing or empty uri gets a 404.
 * Launch failures are logged only, and the response is left untouched.
 */
package org.beldanor.tellus.services.distant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.embedded.util.SystemAPI;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public class BeldaNorLauncherService extends Service {
	@Override
	public void run(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String uri = req.getParameter("uri");
		if((uri != null) && (uri.length() != 0)) {
			String port = Integer.toString(req.getServerPort());
			String addr = req.getServerName();
			try {
				LogManager.traceInfo(0,"Open Pocket IE : "+PropertiesManager.getManager().getProperty("org.openmobileis.embedded.execprog.browser"));
				SystemAPI.getManager().execProgram(PropertiesManager.getManager().getProperty("org.openmobileis.embedded.execprog.browser"),
	                                                   "http://"+addr+":"+port+ServiceManager.getManager().getServiceBaseURI()+encodeUriChars(uri));
			} catch(Throwable ex) {
				LogManager.traceError(0,"Error BeldaNorLauncherService, Library systemAPI not FOUND : "+ex);
			}
		} else {
			res.sendError(HttpServletResponse.SC_NOT_FOUND,"Invalid Request");
		}
	}

	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI()+"/com/service/launcher";
	}

	/**
	 * Keeps printable ASCII except the double quote. Every other code point, including space and
	 * control characters, is written as its UTF-8 bytes in %XX form: "a b" gives "a%20b" and "é"
	 * gives "%C3%A9". Because '%' is kept, text that is already escaped passes through unchanged.
	 */
	private static String encodeUriChars(String uri) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < uri.length()) {
			int cp = uri.codePointAt(i);
			// Stepping by code point keeps a surrogate pair together, so U+1F600 yields four
			// escapes for its four UTF-8 bytes.
			i += Character.charCount(cp);
			if (cp > 0x20 && cp < 0x7f && cp != '"') {
				sb.append((char) cp);
			} else {
				byte[] bytes = new String(Character.toChars(cp)).getBytes("UTF-8");
				for (int j = 0; j < bytes.length; j++) {
					// The mask turns a signed byte such as -61 into 195, so it prints as "C3" and
					// not a negative number.
					sb.append(String.format("%%%02X", bytes[j] & 0xff));
				}
			}
		}
		return sb.toString();
	}
}
