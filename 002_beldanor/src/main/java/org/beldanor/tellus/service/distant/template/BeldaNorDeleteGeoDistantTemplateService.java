/*
 * Base for a distant service under the URI "removeGeometricFromID" that asks the other side to
 * delete one geometric object. Subclasses supply the object ID and the editable layer. requestSend
 * takes the layer's geo file name and its interaction's linker field name, and sends them with the
 * ID as the string parameters ID, fieldName and geoFileName. When the response arrives,
 * responseSend hands it to the subclass's response together with getObjectID, called again at that
 * point.
 */
package org.beldanor.tellus.service.distant.template;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.service.base.DistantTemplateService;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.common.ServiceManager;

public abstract class BeldaNorDeleteGeoDistantTemplateService extends DistantTemplateService{
	public static final String DISTANT_URI="removeGeometricFromID";
	
	public BeldaNorDeleteGeoDistantTemplateService() {}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}
	
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI()+"/com/delete/object";
	}
	
	public abstract String getObjectID();
	
	/**
	 * Import Method because you choose which field to use to do the 
	 * linker between SIG and SI
	 * @param res : the instance of the response message
	 * @param objectID : the value of the ID used to identifie the geometric object
	 */
	public abstract void response(DistantSendMessageResponse res,String objectID);
	
	public abstract DistantEditableLayer getDistantEditableLayer();

	public void requestSend(DistantSendMessageRequest req) {
		try{
			if (getDistantEditableLayer()!=null){
				String geoFileName=getDistantEditableLayer().getGeoFileName();
				// A layer with no interaction has no linker field. The exception is caught below,
				// so nothing is added and only a log entry remains.
				if (getDistantEditableLayer().getDistantInteraction()==null)
					throw new CommException("The layer "+geoFileName+" must implements have a DistantInteraction not NULL");
				
				String fieldName=getDistantEditableLayer().getDistantInteraction().getGeoFieldLinker();
				// If any of the three values is null, the request goes out with no parameters
				// rather than a partial set.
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
	
	public void responseSend(DistantSendMessageResponse res) {
		response(res,getObjectID());
	}

	/**
	 * In this case, nothing to do
	 */
	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {}
	
}
