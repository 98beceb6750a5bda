package org.beldanor.tellus.service.distant;

import java.util.Enumeration;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;
import org.openmobileis.common.util.log.LogManager;

/**
 * Distant service that, before its request goes out, pushes every layer and the GPS manager of the
 * current project through their own distant services, then names the project in the request.
 */
public final class BeldaNorLoadProjectDistantService implements DistantService{
	public static String DISTANT_URI="loadProject";
	private DistantProject project=null;
	
	public BeldaNorLoadProjectDistantService() {}

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void setCurrentDistantProject(DistantProject p){
		 this.project=p;
	}
	
	public void requestSend(DistantSendMessageRequest req) {
		// With no project set, the request carries no usedProjectName and nothing is loaded.
		if (project!=null){
			// Layers and GPS manager are sent before the project name is added, so they are loaded
			// by the time this request leaves.
			loadLayers();
			loadGPSManager();
			req.addParameter("usedProjectName",project.getUniqueProjectName(),"string");
		}
	}
	
	public void responseSend(DistantSendMessageResponse res) {}

	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {
		try{
			if (req.getParameter("askforproject")!=null){
				// Conteneur handle : send response asap since the request is a call,
				// then send a new request to load the project
				SendLater now=new SendLater(this);
				// The reply must go out first because the incoming request is a call; running the
				// load service on a separate thread lets runCall return at once.
				now.start();
			}
		}catch(Exception ex){
			LogManager.traceError(0,ex);
			res.setErrorMessage(ex.getMessage());
		}
	}
	
	/**
	 * Static nested thread that runs this service's own URI through the manager; the service
	 * reference it keeps is not read by run.
	 */
	private static class SendLater extends Thread{
		final BeldaNorLoadProjectDistantService outer;
		public SendLater(final BeldaNorLoadProjectDistantService service){
			outer=service;
		}
		
		public void run(){
			try {
				DistantServiceManager.getManager().runDistantService(DISTANT_URI);
			} catch(CommException e) { LogManager.traceError(0,e); }

		}
	}
		
	/**
	 * Runs the load file service once per layer of the project, tagged with the project's unique
	 * name. Any failure, including a missing or wrongly typed load service, stops the loop and
	 * only logs a hint about SIGBeldaNorInit.
	 */
	private void loadLayers() {
		try{
			// Resolved by the SIGBeldaNorInit.class
			// project manage his own layers (can open twice the same project, merge problems???)
			BeldaNorLoadFileDistantService load=(BeldaNorLoadFileDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorLoadFileDistantService.DISTANT_URI);
			Enumeration enume=project.getDistantLayersTable().elements();
			while (enume.hasMoreElements()){
				DistantLayer layer=(DistantLayer)enume.nextElement();
				// The same load service instance is reconfigured for each layer, so each run must
				// finish using it before the next set.
				load.setDistantLayer(layer,project.getUniqueProjectName());
				DistantServiceManager.getManager().runDistantService(load.getDistantServiceUri());
			}
		}catch(Exception ex){
			LogManager.traceError(0, "Please verify the DistantService used is load in your appplication (SIGBeldaNorInit.class implementation)");
		}
	}

	private void loadGPSManager() {
		try{
			// Resolved by the SIGBeldaNorInit.class
			// project manage his own Manager GPS
			BeldaNorLoadGPSManagerDistantService load=(BeldaNorLoadGPSManagerDistantService)DistantServiceManager.getManager().getDistantServiceByURI(BeldaNorLoadGPSManagerDistantService.DISTANT_URI);
			// A project without a GPS manager sends nothing here.
			if (project.getGPSManager()!=null){
				DistantGPSManager gps=project.getGPSManager();
				load.setDistantGPSManager(gps,project.getUniqueProjectName());
				DistantServiceManager.getManager().runDistantService(load.getDistantServiceUri());
			}
		}catch(Exception ex){
			LogManager.traceError(0, "Please verify the DistantService used is load in your appplication (SIGBeldaNorInit.class implementation)");
		}
	}

}
