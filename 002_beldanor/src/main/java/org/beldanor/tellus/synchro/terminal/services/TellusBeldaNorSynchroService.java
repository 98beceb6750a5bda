/*
 * Serves a web page that runs a direct synchronisation with the server named in properties and
 * then shows the synchronisation journal. The constructor builds one SynchroDescriptor from
 * properties. runTemplate reads login and pwd from the request and calls the Tellus pre-processing
 * step. It then runs SynchroManager with the descriptor, updates the session password when the
 * status is 200, and calls post-processing. The synchroPending flag, set and cleared under the
 * instance lock, lets only one synchronisation run at a time; any other request gets the result
 * page.
 */
package org.beldanor.tellus.synchro.terminal.services;

import freemarker.template.TemplateModelRoot;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.tellus.synchro.terminal.services.tellus.TellusSynchronisationManager;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.TemplateService;
import org.openmobileis.services.common.ServiceManager;
import org.openmobileis.services.navigation.NavigationBarService;
import org.openmobileis.services.security.SessionLoginManager;
import org.openmobileis.synchro.client.SynchroDescriptor;
import org.openmobileis.synchro.client.SynchroManager;
import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;
import org.openmobileis.synchro.openmsp.client.conduit.ApacheHTTPClientSynchroConduit;
import org.openmobileis.synchro.openmsp.client.conduit.SynchroConduit;
import org.openmobileis.synchro.openmsp.client.services.SynchroJournalDisplayService;
import org.openmobileis.synchro.security.auth.Credential;

/*
 * Synchronization BeldaNor
 * 
 */
public class TellusBeldaNorSynchroService extends TemplateService implements NavigationBarService{

	/**
	 * Relative template path joined with the platform separator, e.g.
	 * openmischannel/synchroresult.htm on Unix; showResultMessage returns it for rendering.
	 */
	private static final String templatePath = new StringBuffer("openmischannel").append(File.separator).append("synchroresult.htm").toString();
	/**
	 * True while a synchronisation runs. It is set and cleared under the instance lock so a second
	 * request cannot start another run.
	 */
	private boolean synchroPending=false;
	/**
	 * Built once by the constructor and reused by every synchronisation. It stays null if
	 * construction fails before it is created, and is left partly set if construction fails later.
	 */
	private SynchroDescriptor descriptor;
	
	public TellusBeldaNorSynchroService(){
	 try{
    	 		// The install path is looked up in the properties already loaded. If it is absent,
    	 		// the file named by another property is loaded and the lookup is tried again.
    	 		String synchroInstallPath = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath");
    	 		if(synchroInstallPath==null){
    	 			String propFilePath = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.properties.file.path");
    	 			PropertiesManager.getManager().addPropertiesFileFromFilePath(propFilePath);
    	 			synchroInstallPath = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath");
    	 		}
    	 		descriptor = new SynchroDescriptor();
    	 		descriptor.addProperty("OpenMSPsynchrotype","DR");
    			// The user agent is asked of the descriptor after the synchro type property has
    			// been added to it.
    			String useragent = OpenMSPSynchroManager.getManager().getSynchroUserAgent(descriptor);
    	 		String conduitClass = PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.conduit.class");
    	 		if(conduitClass!=null){
    	 			// Loaded by name through Class.newInstance, so the class needs an accessible
    	 			// no-argument constructor. Without a configured class the Apache HTTP client
    	 			// conduit is used. Both branches give the conduit the same path and user
    	 			// agent.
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
    	 		// Any failure, such as an unknown conduit class, is only logged, so the service is
    	 		// still built.
    	 		LogManager.traceError(0,"Error during init of DirectSynchroService. No direct synchro available");
    	 		LogManager.traceError(0,ex);
    	 	}
	}

	/**
	 * Returns a template path, or null when showres is absent and either login or pwd is missing.
	 * A synchronisation runs only when both credentials are present.
	 */
	public String runTemplate(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData) throws ServletException, IOException {
	    
		//TODO NEED login etc !!!
		String login = req.getParameter("login");
    		String pwd = req.getParameter("pwd");
    		String showres = req.getParameter("showres");
    		
			// Runs before the showres test, so even a request that only asks for results triggers
			// pre-processing.
			TellusSynchronisationManager.getManager().preProcessSynchronisation();
			
    		if(showres!=null){
    			return showResultMessage(req, res, templateData);
    		}
    		
    		if(login!=null&&pwd!=null){
    			if(!synchroPending){
	    			// Second test under the lock: the flag may have turned true between the
	    			// unlocked test and taking the lock, and the later request then only shows the
	    			// current result.
	    			synchronized (this) {
					if(synchroPending)
						return showResultMessage(req, res, templateData);
					synchroPending=true;
				}
				try{
	    				Credential cred = new Credential(login,pwd);
	    				SynchroManager.getManager().doSynchro(cred,descriptor);
	    				// The session password changes only when the global status equals 200.
	    				// Post-processing runs whenever doSynchro returns without throwing.
	    				if(OpenMSPSynchroManager.getManager().getGlobalSynchroStatut()==200)
	    					SessionLoginManager.getManager().changeSessionPass(pwd);
	    				TellusSynchronisationManager.getManager().postProcessSynchronisation();
	    				return showResultMessage(req, res, templateData);
	    				
	    			}catch(Throwable e){
	    				// A thrown error is only logged, and control falls through to the result
	    				// page below.
	    				LogManager.traceError(0,e);
	    				
	    			}
	    			finally{
	    				// Runs on every path, including the early return above, so a later request
	    				// can synchronise again.
	    				synchronized (this) {
						synchroPending=false;
					}
	    			}
    			}
    			// Reached when another synchronisation was already running or this one threw.
    			return showResultMessage(req, res, templateData);
    		}
    		else{
	    		return null;
    		}	

	}
	
	/**
	 * Lets the journal display service fill templateData, then returns the result template path.
	 */
	public String showResultMessage(HttpServletRequest req, HttpServletResponse res, TemplateModelRoot templateData)throws ServletException, IOException{
	    	//TODO generic !
		SynchroJournalDisplayService journalservice = new SynchroJournalDisplayService();
		journalservice.runTemplate(req,res, templateData);
    		
	    return templatePath;
	}

	public String getNavigationBarLabel(HttpServletRequest req) {

        return "Synchronisation";
    }
	public boolean displayFormExitMessage() {

        return false;
    }
	public boolean displayRecursive() {

        return false;
    }
 
	/**
	 * Appends to the base URI, e.g. a base of /services gives /services/synchro/direct.
	 * String.valueOf turns a null base into the text null.
	 */
	public String getServiceUri() {
		 return new StringBuffer(String.valueOf(ServiceManager.getManager().getServiceBaseURI())).append("/synchro/direct").toString();
	}	
	
	
}
