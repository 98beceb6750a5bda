/*
 * Supplies the inherited geo-situate template with the id of the intervention to locate, read from
 * the "idObject" request parameter in runTemplate, and with the current distant project's
 * DefaultIntervention layer to find it in.
 */
package org.beldanor.application.demo.terminal.com.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.template.BeldaNorGeoSituateDistantTemplateService;
import org.openmobileis.common.util.exception.DatabaseException;

public class ServiceComSituationGeographic extends BeldaNorGeoSituateDistantTemplateService {

	private String idObject =null;
	
	public void runTemplate(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		idObject = req.getParameter("idObject");
	}
	
	public DistantInfoableLayer getDistantInfoableLayer() {
		try {
			DistantProjectManager manager = DistantProjectManager.getManager();
			DistantProject distantProject = manager.getCurrentDistantProject();
			
			// On a DatabaseException the stack trace is printed and null is returned instead of a
			// layer.
			return (DistantInfoableLayer) distantProject.getDistantLayer(DefaultIntervention.class);
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getObjectID() {
		return idObject;
	}
	
}
