package org.beldanor.tellus.service.distant.template;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.base.DistantTemplateService;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.services.common.ServiceManager;

/**
 * Template for storing a geometric object. The request names the file, ID, ID field, type field
 * and point type, plus whether to use GPS; the reply may carry coordinates.
 */
public abstract class BeldaNorStoreGeoDistantTemplateService extends DistantTemplateService{
	public static final String DISTANT_URI="storeGeometricFromID";
	public static final String SERVICE_URI="/com/store/object";
	
	public BeldaNorStoreGeoDistantTemplateService() {}
	
	public String getDistantServiceUri() {
		return DISTANT_URI;
	}
	
	public String getServiceUri() {
		return ServiceManager.getManager().getServiceBaseURI()+SERVICE_URI;
	}
	
	public abstract String getObjectID();
	
	/**
	 * TODO :: How to store GPS informations??? In BeldaNorStoreGeoDistantTemplatService but unusefull in BackJades
	 * @return
	 */
	public abstract boolean positionToGPS();
	
	public abstract DistantEditableLayer getDistantEditableLayer();

	/**
	 * BackJade need to know : 
	 *  - the geo file name to identifie
	 *  - the ID
	 *  - the IDfieldName
	 *  - the TypefieldName (used to identifie the current FMC)
	 *  - the Type (Type value is currently 1 = point)
	 *  - ASK FOR GPS???
	 */
	public void requestSend(DistantSendMessageRequest req) {
		try{
			if (getDistantEditableLayer()!=null){
				String geoFileName=getDistantEditableLayer().getGeoFileName();
				if (getDistantEditableLayer().getDistantInteraction()==null)
					throw new CommException("The layer "+geoFileName+" must implements have a DistantInteraction not NULL");
				
				String IDfieldName=getDistantEditableLayer().getDistantInteraction().getGeoFieldLinker();
				// If the ID, field name or file name is null, no parameters are added at all.
				if (getObjectID()!=null && IDfieldName!=null && geoFileName!=null){		
					req.addParameter("ID",getObjectID(),"string");
					req.addParameter("IDfieldName",IDfieldName,"string");
					// The type field is always named Type, and the type sent is always 1, a point.
					req.addParameter("TypefieldName","Type","string");
					req.addParameter("Type","1","string");
					req.addParameter("geoFileName",geoFileName,"string");
					// gps is sent as the string 1 or 0 with type boolean.
					if (positionToGPS())
						req.addParameter("gps","1","boolean");
					else req.addParameter("gps","0","boolean");
				}
			}
		}catch(Exception e){
			LogManager.traceError(0, e);
		}
	}
	
	/**
	 * gps case, the gps asked immediately the coordinated (not more of context)
	 */
	public void responseSend(DistantSendMessageResponse res) {
		// -1 stands for no coordinates: it is kept when the reply lacks coordx or coordy or they
		// do not parse.
		double coordx=-1;
		double coordy=-1;
		try{
			coordx=Double.parseDouble(res.getParameter("coordx").getDataValue());
			coordy=Double.parseDouble(res.getParameter("coordy").getDataValue());
		}catch(Exception e){}
		response(res,coordx,coordy);
	}
	
	/**
	 * TODO :: Not BackJade implementation
	 */
	public void runCall(DistantCallMessageRequest req,DistantCallMessageResponse res) {
		try{
			String geoFileName=req.getParameter("geoFileName").getDataValue();
			
			// The layer is looked up in the current project only; a missing geoFileName parameter
			// becomes the error message.
			DistantLayer layer=DistantProjectManager.getManager().getCurrentDistantProject().getDistantLayer(geoFileName);
			// Only editable layers are passed on; anything else gets the unknown-match error.
			if (layer!=null && layer instanceof DistantEditableLayer)
				runCall((DistantEditableLayer)layer,res);
			else res.setErrorMessage("Unknow corresponding between SIG file and SI datas");
			
		}catch(Exception e){
			LogManager.traceError(0, e);
			res.setErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Import Method
	 * @param coordX : if gps=true, the x value of projection else -1
	 * @param coordY : if gps=true, the y value of projection else -1
	 */
	public abstract void response(DistantSendMessageResponse res,double coordX,double coordY);
	
	public abstract void runCall(DistantEditableLayer layer,DistantCallMessageResponse res);
	
}
