/*
 * Base for a distant service under the URI "situateGeometricID" that sends which geometric object
 * to locate. The subclass supplies the object ID and an infoable layer. requestSend adds ID,
 * fieldName (the linker field of the layer's interaction) and geoFileName as string parameters.
 * Nothing is read from the response and incoming calls do nothing, so the exchange is one-way.
 */
package org.beldanor.tellus.service.distant.template;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.service.base.DistantTemplateService;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.common.ServiceManager;

public abstract class BeldaNorGeoSituateDistantTemplateService extends DistantTemplateService{
	public static final String DISTANT_URI="situateGeometricID";
	public static final String SERVICE_URI="/com/situation/geo";
	
	public BeldaNorGeoSituateDistantTemplateService() {}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}
	
	public String getServiceUri() {
		// Appends SERVICE_URI to the ServiceManager base; for example, a base of /svc gives
		// /svc/com/situation/geo.
		return ServiceManager.getManager().getServiceBaseURI()+SERVICE_URI;
	}
	
	public abstract String getObjectID();
	
	public abstract DistantInfoableLayer getDistantInfoableLayer();
	
	public void requestSend(DistantSendMessageRequest req) {
		try{
			if (getDistantInfoableLayer()!=null){
				String geoFileName=getDistantInfoableLayer().getGeoFileName();
				// A missing interaction throws, and the catch below only logs it, so the request
				// is sent without any parameters.
				if (getDistantInfoableLayer().getDistantInteraction()==null)
					throw new CommException("The layer "+geoFileName+" must implements have a DistantInteraction not NULL");
				
				String fieldName=getDistantInfoableLayer().getDistantInteraction().getGeoFieldLinker();
				// getObjectID is called again on the next line, so a subclass must return the same
				// non-null value on both calls.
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
	 * In this case, nothing to do
	 */
	public void responseSend(DistantSendMessageResponse res) {}

	/**
	 * In this case, nothing to do
	 */
	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {}
	
}
