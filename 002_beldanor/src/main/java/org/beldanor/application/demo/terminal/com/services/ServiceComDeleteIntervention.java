/*
 * Deletes an intervention's geometry through the inherited distant delete template and, once the
 * remote side reports success, deletes the matching intervention from the local
 * InterventionManager. The object id is captured from the request in runTemplate and kept in a
 * field that getObjectID and the local delete both read.
 */
package org.beldanor.application.demo.terminal.com.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.template.BeldaNorDeleteGeoDistantTemplateService;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;

public class ServiceComDeleteIntervention extends BeldaNorDeleteGeoDistantTemplateService{

	private String idObject =null;
	
	public void runTemplate(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		idObject =req.getParameter("idObject");
	}

	public String getObjectID() {
		return idObject;
	}

	public DistantEditableLayer getDistantEditableLayer() {
		try {
			// Returns the current project's layer for DefaultIntervention; any exception is
			// printed and null is returned.
			DistantProjectManager manager = DistantProjectManager.getManager();
			DistantProject distantProject = manager.getCurrentDistantProject();
			
			return (DistantEditableLayer) distantProject.getDistantLayer(DefaultIntervention.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * On success delete
	 */
	public void response(DistantSendMessageResponse res, String idObject){
		// The local record is removed only when the response carries no error; the id used is the
		// field set in runTemplate, not the idObject argument.
		if(!res.isError()){
			this.removeIntervention();
		}
	}
	
	/**
	 * Remove on PDA the DEFAULT Intervention 
	 */
	private void removeIntervention(){
		try {
			InterventionManager.getManager().delete(idObject);
		} catch (DatabaseException e) {
			// A failed local delete is only logged, so the caller sees no error.
			LogManager.traceError(0,"Error during execution of "
					+ "ServiceDemoDeleteIntervention " +" with delete inter : "+idObject);
		}
	}
	
	
}
