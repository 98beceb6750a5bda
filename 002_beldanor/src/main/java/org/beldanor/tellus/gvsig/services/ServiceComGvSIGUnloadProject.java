package org.beldanor.tellus.gvsig.services;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusProjectManager;

/**
 * Cette classe gère la relation avec le service gvSIG
 * permettant de décharger un projet.
 */
public class ServiceComGvSIGUnloadProject 
	implements DistantService {
	
	/** DISTANT_URI  */
	public static String DISTANT_URI = "unloadProject";

	public ServiceComGvSIGUnloadProject() {
		super();
	}

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend( DistantSendMessageRequest req ){
		//nothing to send
	}

	public void responseSend( DistantSendMessageResponse res ){
		//nothing to register
	}

	/**
	 * Unloads the project named by usedProjectName.
	 */
	public void runCall( DistantCallMessageRequest req,
			DistantCallMessageResponse res ){
		// on décharge le projet dont le paramètre usedProjectName passé en paramètre
		String usedProjectName = (req.getParameter("usedProjectName")).getDataValue();
		// A null name leaves the response without an error, so the call looks successful.
		if( usedProjectName != null ){
			String error = GvSIGTellusProjectManager.getManager().unloadDistantProject(usedProjectName);
			// A null return means the unload succeeded; any other value is passed on as the
			// response error.
			if( error != null )
				res.setErrorMessage(error);
		}
	}
	
}
