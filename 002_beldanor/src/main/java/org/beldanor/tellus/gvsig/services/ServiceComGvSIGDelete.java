/*
 * Handles an incoming call that removes one geometry from a vector layer. runCall reads the record
 * ID, the field to match it against and the geo file name from the request. It looks up the layer
 * for that file through the geo manager and asks the point-edition manager to remove the matching
 * point, using the current map control. Both outgoing hooks do nothing, so this service only
 * answers calls.
 */
package org.beldanor.tellus.gvsig.services;

import org.apache.log4j.Logger;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.edition.GvSIGTellusEditionPointManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGeoManager;

public class ServiceComGvSIGDelete implements DistantService {
	private static Logger logger = Logger
			.getLogger(ServiceComGvSIGDelete.class.getName());
	/**
	 * Distant URI
	 */
	public static final String DISTANT_URI = "removeGeometricFromID";

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend(DistantSendMessageRequest req) {
		// nothing
	}

	public void responseSend(DistantSendMessageResponse res) {
		// no interest for this particular case
	}

	public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
		// The three parameters are read before the try block, so an exception raised while reading
		// them is not turned into an error message on the response.
		String id = req.getParameter("ID").getDataValue();
		String fieldName = req.getParameter("fieldName").getDataValue();
		String geoFileName = req.getParameter("geoFileName").getDataValue();
		try{
			GvSIGTellusEditionPointManager.getManager().removePoint(GvSIGTellusGeoManager.getManager().getFLyrVect(geoFileName), fieldName, id, GvSIGTellusGUIManager.getManager().getMapControl());
		}catch (Exception ex) {
			// Any failure in the layer lookup or the removal reaches the caller only as the
			// response's error message; the exception is not rethrown.
			res.setErrorMessage(ex.getMessage());
		} 
	}

}
