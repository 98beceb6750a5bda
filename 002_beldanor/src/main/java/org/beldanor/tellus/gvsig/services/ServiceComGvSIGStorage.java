package org.beldanor.tellus.gvsig.services;

import java.awt.geom.Point2D;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.tellus.gvsig.edition.DistantEditionPointToolListener;
import org.beldanor.tellus.gvsig.edition.GvSIGTellusEditionPointManager;
import org.beldanor.tellus.project.DistantProjectManager;

/**
 * Cette classe gère la relation avec le service gvSIG
 * permettant de stocker une donnée géographique via
 * son identifiant.
 */
public class ServiceComGvSIGStorage 
	implements DistantService {

	/** DISTANT_URI  */
	public static final String DISTANT_URI = "storeGeometricFromID";
	
	/**
	 * Sent as the geoFileName parameter by requestSend; it stays null until setGeoFileName is
	 * called.
	 */
	private String geoFileName = null;
	
	public ServiceComGvSIGStorage() {
		super();
	}

	public String getDistantServiceUri() {
		return DISTANT_URI;
	}

	public void setGeoFileName(String geoFileName) {
		this.geoFileName = geoFileName;
	}
	
	public void requestSend( DistantSendMessageRequest req ){
		req.addParameter("geoFileName",geoFileName,"string");
	}

	public void responseSend( DistantSendMessageResponse res ){
		// on ne récupère rien
	}

	/**
	 * Adds a point to the named layer of the current project and returns its coordinates as coordx
	 * and coordy.
	 */
	public void runCall( DistantCallMessageRequest req,
			DistantCallMessageResponse res ){
		try {
			// on stock dans le projet en cours
			if( DistantProjectManager.getManager().getCurrentDistantProject() == null )
				res.setErrorMessage("No project load on gvSIG");
			else {
				// A missing parameter makes getParameter fail here, and the outer catch reports
				// that as the response error.
				String id = req.getParameter("ID").getDataValue();
				String IDfieldName = req.getParameter("IDfieldName").getDataValue();
				//on récupère le type passé en paramètre dans la requête et son nom de colonne.
				String type = req.getParameter("Type").getDataValue();
				String TypefieldName = req.getParameter("TypefieldName").getDataValue();
				// on récupère le fichier sur lequel ajouter cet élément
				String geoFileName = req.getParameter("geoFileName").getDataValue();			
				String gps = req.getParameter("gps").getDataValue();
				boolean isGPS = false;
				// Only "1" or "true" in any letter case selects GPS mode; every other value,
				// including an empty string, means manual mode.
				if( gps.compareTo("1") == 0 || gps.compareToIgnoreCase("true") == 0 )
					isGPS = true;
				Point2D point = null;
				//	on stocke la donnée ici à partir de l'id passé en paramètre
				if( isGPS )
					point = GvSIGTellusEditionPointManager.getManager().addGPSPointToLayer(geoFileName,id,IDfieldName,type,TypefieldName);
				else 
					point = GvSIGTellusEditionPointManager.getManager().addPointToLayer(geoFileName,DistantEditionPointToolListener.getCachedX(),DistantEditionPointToolListener.getCachedY(),id,IDfieldName,type,TypefieldName,false);
				
				try {
				// A failure to bring the window forward is ignored, so the point is still
				// reported.
				ServiceComGvSIGForeground.foreground();	
				}
				catch( Throwable ex){
					//nothing
				}
				// With a null point the response carries no coordinates and no error.
				if( point != null ){
					res.addParameter("coordx",Double.toString(point.getX()),"double");
					res.addParameter("coordy",Double.toString(point.getY()),"double");
				}
			}
		}
		catch( Exception ex ){
			res.setErrorMessage(ex.getMessage());
		}
	}
	
}
