/*
 * Answers an information request on an intervention shown in the distant map layer. runTemplate
 * stores the requested id, and runCall looks up that intervention locally and fills the response
 * with its id, client name, request text, a link to its detail page, its start date and its
 * duration. A missing intervention or a database error becomes an error message on the response.
 */
package org.beldanor.application.demo.terminal.com.services;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.template.BeldaNorInformationDistantTemplateService;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;

public class ServiceComGetCoordGeographic extends BeldaNorInformationDistantTemplateService {
	
	private String idObject =null;
	
	public void runTemplate(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		idObject = req.getParameter("idObject");
	}
	
	public DistantInfoableLayer getDistantInfoableLayer() {
		try {
			// Casts the current project's layer for DefaultIntervention to DistantInfoableLayer; a
			// DatabaseException is printed and null returned.
			DistantProjectManager manager = DistantProjectManager.getManager();
			DistantProject distantProject = manager.getCurrentDistantProject();
			
			return (DistantInfoableLayer) distantProject.getDistantLayer(DefaultIntervention.class);
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getObjectID() {
		return idObject;
	}

	public void runCall(String idObject,
			DistantInfoableLayer layer, DistantCallMessageResponse res) {
		Intervention inter = null;
		try {
			inter = InterventionManager.getManager().getIntervention(idObject);
		}catch(DatabaseException e){
			LogManager.traceError(0,"Error CommController getObjectFromInfosParams() : " + e);
			// After a database error inter stays null, so the not-found branch below also sets an
			// error message.
			res.setErrorMessage("Internal error in requesting DB");
		}
		if(inter!=null){
			res.addParameter("ID",inter.getIDInter(),"string","ID");
			res.addParameter("nomClient",inter.getNomClient(),"string","Client name");
			res.addParameter("objective",inter.getDemande(),"string","Objective");
			String uriAsk ="/inter/display?interID="+inter.getIDInter();
			// The link always targets localhost port 9090 and passes the detail page path as the
			// uri parameter; an id "A1" gives uri=/inter/display?interID=A1.
			String url ="http://localhost:9090/services/com/service/launcher?uri="+uriAsk;
			res.addParameter("LINK",url,"string","View more info");
			long datelong = inter.getDateDebut();
			Date date = new Date(datelong);
	        // The millisecond value is printed with the pattern dd/MM/yy HH:mm in the JVM's
	        // default time zone.
	        SimpleDateFormat dateFomrat = new SimpleDateFormat("dd/MM/yy HH:mm",Locale.FRANCE);
	        String dateForm = dateFomrat.format(date);  
			res.addParameter("dateStart",dateForm,"string","Start date");
			int duree = inter.getDuree();
			// The duration is split by 60 into hours and minutes, and each part below 10 gets a
			// leading zero: 125 gives 2 and 5, printed "02:05"; 605 gives 10 and 5, printed
			// "10:05".
			int hour = duree/60;
			int min = duree-(hour*60);
			if(min<10&&hour<10){
				res.addParameter("duree","0"+hour+":0"+min,"string","Time duration");
			}else if(min<10){
				res.addParameter("duree",hour+":0"+min,"string","Time duration");
			}else if(hour<10){
				res.addParameter("duree","0"+hour+":"+min,"string","Time duration");
			}else{
				res.addParameter("duree",hour+":"+min,"string","Time duration");
			}
		}else{
			res.setErrorMessage("Object Not Found with the ID in SI database");
		}
		
	}
	
}
