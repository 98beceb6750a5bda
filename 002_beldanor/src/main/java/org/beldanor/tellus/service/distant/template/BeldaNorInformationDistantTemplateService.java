/*
 * Base for a distant service under the URI "getInformationFromID" that works in both directions.
 * When sending, requestSend packs the subclass's object ID with the infoable layer's geo file name
 * and linker field name. When receiving, runCall reads geoFileName and ID from the call and looks
 * the layer up by file name in the current distant project. It then passes the ID and the layer to
 * the subclass's runCall(String, DistantInfoableLayer, response), which fills in the reply.
 */
package org.beldanor.tellus.service.distant.template;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.base.DistantTemplateService;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.common.ServiceManager;

public abstract class BeldaNorInformationDistantTemplateService extends DistantTemplateService{
	public static final String DISTANT_URI="getInformationFromID";
	
	public BeldaNorInformationDistantTemplateService() {}
	
	public String getServiceUri(){
		return ServiceManager.getManager().getServiceBaseURI()+"/com/get/infos";
	}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}
	
	public abstract String getObjectID();

	public abstract DistantInfoableLayer getDistantInfoableLayer();

	/**
	 * Get the Interaction Object from this instance's layer and responsable to get the objectID from the layer)
	 */
	public void requestSend(DistantSendMessageRequest req) {
		try{
			if (getDistantInfoableLayer()!=null){
				String geoFileName=getDistantInfoableLayer().getGeoFileName();
				// Throwing here lands in the catch below, which only logs; the request is then
				// sent with no parameters.
				if (getDistantInfoableLayer().getDistantInteraction()==null)
					throw new CommException("The layer "+geoFileName+" must implements have a DistantInteraction not NULL");
				
				String fieldName=getDistantInfoableLayer().getDistantInteraction().getGeoFieldLinker();
				if (getObjectID()!=null && fieldName!=null && geoFileName!=null){		
					req.addParameter("ID",getObjectID(),"string");
					req.addParameter("fieldName",fieldName,"string");
					req.addParameter("geoFileName",geoFileName,"string");
				}
			}
		}catch(Exception e){
			LogManager.traceError(0, e);
		}
	}
	
	/**
	 * Nothing to do here (we dont use response)
	 */
	public void responseSend(DistantSendMessageResponse res) {}
	
	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {
		try{
			// A missing geoFileName or ID parameter, or no current project, raises an exception
			// that the catch turns into the reply's error message.
			String geoFileName=req.getParameter("geoFileName").getDataValue();
			String ID=req.getParameter("ID").getDataValue();
			
			DistantLayer layer=DistantProjectManager.getManager().getCurrentDistantProject().getDistantLayer(geoFileName);
			// The file name must match a layer of the current project that is also infoable. A
			// plain DistantLayer under that name gets the same error as an unknown name.
			if (layer!=null && layer instanceof DistantInfoableLayer)
				runCall(ID,(DistantInfoableLayer)layer,res);
			else res.setErrorMessage("Unknow corresponding between SIG file and SI datas");
			
		}catch(Exception e){
			LogManager.traceError(0,e);
			// The caller receives the exception's own message, which can be null for exceptions
			// created without one.
			res.setErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Import Method
	 * @param layer
	 * @param res
	 */
	public abstract void runCall(String ID,DistantInfoableLayer layer,DistantCallMessageResponse res);
	
}
