/*
 * Brings the gvSIG Mobile application to the front, or starts it, when a "foregroundApplication"
 * call arrives. foreground is static and uses no instance state. The outgoing hooks do nothing.
 */
package org.beldanor.tellus.gvsig.services;

import es.jalrifen.gvsig.mobile.common.ProcessUtils;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

public class ServiceComGvSIGForeground implements DistantService{

	public static final String DISTANT_URI = "foregroundApplication";
	
	public ServiceComGvSIGForeground(){
		
	}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend(DistantSendMessageRequest req) {
//		nothing to send
	}

	public void responseSend(DistantSendMessageResponse res) {
//		Nothing to do
	}

	public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
		try{
			foreground();
		}catch (Throwable ex) {//Error
			res.setErrorMessage("not found processes.dll");
		}
		
	}

	
	public static void foreground(){
		try {
			// The load is attempted on every call, and an UnsatisfiedLinkError here is swallowed.
			System.loadLibrary("processes");
		} catch (UnsatisfiedLinkError e) {
			// without the native library ProcessUtils still finds the window
		}
		// Passes the JVM working directory from user.dir as the folder and an empty string as the
		// last argument.
		ProcessUtils.startOrForeground("gvSIG Mobile",System.getProperty("user.dir"),"");

	}
	
}
