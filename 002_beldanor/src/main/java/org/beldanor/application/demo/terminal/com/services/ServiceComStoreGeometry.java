/*
 * Stores a geometry for an intervention through the inherited distant store template. runTemplate
 * captures the intervention id and whether the position should come from GPS, and runCall opens
 * the local intervention edit page in the device browser. response then either removes the local
 * intervention when the remote store failed or copies the returned coordinates into it. The id
 * field links these calls, so they rely on runTemplate having run first.
 */
package org.beldanor.application.demo.terminal.com.services;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.template.BeldaNorStoreGeoDistantTemplateService;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.embedded.util.SystemAPI;
import org.openmobileis.services.common.ServiceManager;

/**
 * Service pour ajouter une géométries
 */
public class ServiceComStoreGeometry extends BeldaNorStoreGeoDistantTemplateService{	

	private String idObject =null;
	private boolean gps = true;
	
	public void runTemplate(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		idObject = req.getParameter("idObject");
		String gpsStr =req.getParameter("gps");
		// Only "1" or "true" selects GPS; any other value, a missing parameter included, sets
		// false, replacing the initial true.
		if("1".equals(gpsStr) || "true".equals(gpsStr))
			gps=true;
		else
			gps = false;
	}
	
	public DistantEditableLayer getDistantEditableLayer() {
		try {
			DistantProjectManager manager = DistantProjectManager.getManager();
			DistantProject distantProject = manager.getCurrentDistantProject();
			
			return (DistantEditableLayer) distantProject.getDistantLayer(DefaultIntervention.class);

		} catch (Exception e) {
			// If the layer cannot be obtained, the intervention with the captured id is deleted
			// locally and null is returned.
			this.removeIntervention();
		}
		return null;
	}
	
	public boolean positionToGPS() {
		return gps;
	}

	public String getObjectID() {
		return idObject;
	}
	
	
	/**
	 * Remove on PDA the DEFAULT Intervention 
	 */
	private void removeIntervention(){
		try {
			InterventionManager.getManager().delete(idObject);
		} catch (DatabaseException ex) {
			LogManager.traceError(0,"Error during execution of "
					+ "ServiceComStoreGeometry " +" with delete inter : "+idObject);
		}
	}
	
	/**
	 * On success store
	 */
	public void response(DistantSendMessageResponse res, double coordx, double coordy){
		if(res.isError()){
			this.removeIntervention();
		}else{
				// A value of -1.0 on either axis leaves the stored intervention unchanged;
				// otherwise both values are written and stored again, and a missing intervention
				// is skipped.
				if(coordx!=-1.0 && coordy!=-1.0){
					try {
						Intervention inter =InterventionManager.getManager().getIntervention(idObject);
						if (inter != null) {
							inter.setCoordx(coordx);
							inter.setCoordy(coordy);
							InterventionManager.getManager().store(inter);
						}
					}catch(Exception e){
						LogManager.traceError(0,e);
					}
				}
		}
	}
	
	public void runCall(DistantEditableLayer layer,DistantCallMessageResponse res) {
		String uri = "/inter/edit" + "?isFromGvSIG=1";
		String url = "";
		if (uri != null && uri.length() > 0) {
			Properties webserverProps = null;
			try {
				webserverProps = PropertiesManager
						.getManager()
						.getPropertiesFromPath(
								System.getProperty("user.dir")
										+ "/WEB-INF/conf/properties/webserver.properties");
			} catch (IOException e) {
				e.printStackTrace();
				// Failing to read webserver.properties sets the response error and returns before
				// any program is launched.
				res.setErrorMessage(e.getMessage());
				return;
			}
			String port = webserverProps.getProperty("port");

			String addr = "localhost";

			url = "http://" + addr + ":" + port
					+ ServiceManager.getManager().getServiceBaseURI() + uri;

		}
		try {
			LogManager.traceInfo(0, "Open Pocket IE ("
					+ "ppcsystemapi.dll" + "): "
					+ PropertiesManager.getManager().getProperty(
							"org.openmobileis.embedded.execprog.browser")
					+ " with params : " + url);
			// Launches the program named by the "org.openmobileis.embedded.execprog.browser"
			// property with the URL as argument; any Throwable, such as a missing native library,
			// is logged and becomes the response error "not found SystemAPI".
			SystemAPI
					.getManager()
					.execProgram(
							PropertiesManager.getManager().getProperty(
									"org.openmobileis.embedded.execprog.browser"),
							url);
		} catch (Throwable ex) {
			LogManager
					.traceError(
							0,
							"Error SIGTemplateService, Library pccsystemapi not FOUND : "
									+ ex);
			res.setErrorMessage("not found SystemAPI");
		}
	}
}
