/*
 * Handles a remote call that brings the gvSIG window to the front and zooms the map onto one
 * feature. runCall reads the geoFileName and ID request parameters and resolves the layer in the
 * current distant project. It then finds the map layer with the same geo file name and asks the
 * geo manager to zoom to the feature whose linker field equals the ID. Failures go into the
 * response as an error message instead of being thrown. requestSend and responseSend do nothing.
 */
package org.beldanor.tellus.gvsig.services;

import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;

import org.apache.log4j.Logger;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGeoManager;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.project.DistantProjectManager;

/**
 * Cette classe gère le distant service avec gvSIG pour
 * centrer la vue sur un élément géométrique dont l'id est 
 * passé en paramètre.
 */
public class ServiceComGvSIGSituation 
	implements DistantService {

	/** DISTANT_URI  */
	public static final String DISTANT_URI = "situateGeometricID";
	private static Logger logger = Logger.getLogger(ServiceComGvSIGSituation.class);
	
	public ServiceComGvSIGSituation(){
		super();
	}

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void requestSend( DistantSendMessageRequest req ){
		// nothing to send
	}

	public void responseSend( DistantSendMessageResponse res ){
		// nothing to receive
	}

	/**
	 * The two nested try blocks let some steps record an error and go on, while the outer catch
	 * turns any other Exception into the response's error message.
	 */
	public void runCall( DistantCallMessageRequest req,
			DistantCallMessageResponse res ){
		try {
			//	prend l'identifiant géométrique reçu et centre la vue 
			// sur l'élément demandé.
			try {
				ServiceComGvSIGForeground.foreground();	
			}
			catch( Throwable ex){
				// A failed foreground step only records this message. The zoom is still attempted,
				// so a later error may be set after it.
				res.setErrorMessage("not found processes.dll");
			}
			String geofname = req.getParameter("geoFileName").getDataValue();
			DistantInfoableLayer layer = null;
			
			try {
				layer = (DistantInfoableLayer)DistantProjectManager.getManager().getCurrentDistantProject().getDistantLayer(geofname);
			}
			catch( Exception ex ){
				logger.warn("the fileName don't define a DistantInfoableLayer "+geofname+" : "+ex.getMessage());
				// This is rethrown so the outer catch reports it and the remaining steps are
				// skipped.
				throw new Exception("the fileName don't define a DistantInfoableLayer : "+geofname);
			}
			
			FLayer l = GvSIGTellusGUIManager.getManager().getMapControl().getLayerWithGeoFileName(layer.getGeoFileName());
			if( l == null ){
				logger.warn("No vector layer has this geo file: "+geofname );
				res.setErrorMessage("No vector layer has this geo file: "+geofname );
			}
			// A null layer also fails this instanceof test, so the else branch runs for it too.
			if( l instanceof FLyrVect ){
				String id = req.getParameter("ID").getDataValue();
				// The interaction supplies the attribute column matched against the ID, so the
				// zoom cannot run without it.
				if( layer.getDistantInteraction() == null )
					throw new Exception("the DistantLayer "+layer.getGeoFileName()+" must define the distantInteraction not NULL");
				// on centre la vue sur le point
				try {
					GvSIGTellusGeoManager.getManager().executeZoomToElement((FLyrVect)l,layer.getDistantInteraction().getGeoFieldLinker(),id);
				}
				catch( Exception ex ){
					// un échec du zoom est renvoyé dans la réponse
					res.setErrorMessage(ex.getMessage());
				}
			}
			else {
				logger.debug("Referenced layer is not a vector layer: "+geofname);
				res.setErrorMessage("Referenced layer is not a vector layer: "+geofname);
			}
		}
		catch( Exception ex ){
			res.setErrorMessage(ex.getMessage());
		}
	}
}
