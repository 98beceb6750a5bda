/*
 * Runs the same direct synchronisation as the web service but from a plain method call, returning
 * the global status code instead of a page. The constructor builds the SynchroDescriptor from
 * properties, loading the extra properties file when the install path is missing. doSynchro calls
 * pre-processing and runs the synchronisation with the given credentials. It updates the session
 * password on status 200 and then calls post-processing. The synchroPending flag lets one
 * synchronisation run at a time per instance.
 */
package org.beldanor.tellus.synchro.terminal.services;

import org.beldanor.tellus.synchro.terminal.services.tellus.TellusSynchronisationManager;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.security.SessionLoginManager;
import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.client.SynchroManager;
import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;
import org.openmobileis.synchro.openmsp.client.conduit.ApacheHTTPClientSynchroConduit;
import org.openmobileis.synchro.openmsp.client.conduit.SynchroConduit;
import org.openmobileis.synchro.security.auth.Credential;

/*
 * Synchro gvSIG BeldaNor synchronization
 * 
 */
public class TellusGvSIGSynchroService {

	/**
	 * Guarded by the instance lock. A caller that finds it set gets the current status without
	 * starting a run.
	 */
	private boolean synchroPending=false;
	/**
	 * Shared by every call to doSynchro. It stays null if the constructor failed before creating
	 * it.
	 */
	private SynchroDescriptor descriptor;

	public TellusGvSIGSynchroService(){
		 try{
    	 		String synchroInstallPath = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath");
    	 		if(synchroInstallPath==null){
    	 			String propFilePath = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.properties.file.path");
    	 			PropertiesManager.getManager().addPropertiesFileFromFilePath(propFilePath);
    	 			synchroInstallPath = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath");
    	 		}
    	 		descriptor = new SynchroDescriptor();
    	 		
    			descriptor.addProperty("OpenMSPsynchrotype","DR");
    			String useragent = OpenMSPSynchroManager.getManager().getSynchroUserAgent(descriptor);
    	 		String conduitClass = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.conduit.class");
    	 		if(conduitClass!=null){
    	 			// Loaded by name, so the class needs an accessible no-argument constructor.
    	 			// Any failure goes to the catch below and is only logged.
    	 			SynchroConduit conduit= (SynchroConduit)Class.forName(conduitClass).newInstance();
    	 				conduit.setSynchroPath(synchroInstallPath);
    	 				conduit.setSynchroUserAgent(useragent);
    	 				descriptor.setSynchroConduit(conduit);
    	 		}
    	 		else{
    	 			ApacheHTTPClientSynchroConduit conduit = new ApacheHTTPClientSynchroConduit();
    	 			conduit.setSynchroPath(synchroInstallPath);
    	 			conduit.setSynchroUserAgent(useragent);
    	 			descriptor.setSynchroConduit(conduit);
    	 		}
    	 		String group = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.group");
    	 		descriptor.setSynchroGroup(group);
    	 		String url = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.targeturl");
    	 		descriptor.setServerURL(url);
    	 	}
    	 	catch(Throwable ex){
    	 		LogManager.traceError(0,"Error during init of DirectSynchroService. No direct synchro available");
    	 		LogManager.traceError(0,ex);
    	 	}
	}
	
	/**
	 * Returns the global status held by the synchronisation manager, which can come from an
	 * earlier run if this one threw or another run was pending. A null login or password raises an
	 * Exception, but only after pre-processing has run.
	 */
	public int doSynchro(String login, String pwd)throws Exception{
		
    		TellusSynchronisationManager.getManager().preProcessSynchronisation();
		
		if(login!=null&&pwd!=null){//TODO check user pass !!
			if(!synchroPending){

				// Second test under the lock covers a run started between the unlocked check and
				// here.
				synchronized (this) {
					if(synchroPending)
						return OpenMSPSynchroManager.getManager().getGlobalSynchroStatut();
					synchroPending=true;
				}
				try{
					Credential cred = new Credential(login,pwd);
					SynchroManager.getManager().doSynchro(cred,descriptor);
					if(OpenMSPSynchroManager.getManager().getGlobalSynchroStatut()==200)
						SessionLoginManager.getManager().changeSessionPass(pwd);
					TellusSynchronisationManager.getManager().postProcessSynchronisation();
				}catch(Throwable e){
					LogManager.traceError(0,e);
				}
				finally{
					// Reset in finally so an exception from the synchronisation cannot leave the
					// flag set and block later calls.
					synchronized (this) {
						synchroPending=false;
					}
				}
			}
			return OpenMSPSynchroManager.getManager().getGlobalSynchroStatut();
		}
		else{
			throw new Exception("login and pass NULL!");
		}
	}
	
	
}
