/*
 * Fills the inherited synchronisation request with every locally stored intervention as a point to
 * add to the intervention layer of the current distant project, then lets the superclass send it.
 * Each point's parameters carry an index suffix, and "pointToAdd" gives the count, so the receiver
 * reads indices 0 to count-1.
 */
package org.beldanor.application.demo.terminal.com.services;

import org.beldanor.application.demo.common.data.DefaultIntervention;
import org.beldanor.application.demo.common.data.Intervention;
import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.service.distant.BeldaNorSynchroDistantService;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.log.LogManager;

/**
 * Subclass of BeldaNorSynchroDistantService to give it 
 * the needed infomations to synchronise
 */
public class DemoBeldaNorSynchroDistantService extends BeldaNorSynchroDistantService{

	public void requestSend(DistantSendMessageRequest req) {
		
		try {
			Array interventions=InterventionManager.getManager().getAllInterventions();
			// set the number of elements to add
			if (interventions.size() > 0){
				// For two interventions, pointToAdd is "2" and the loop adds geofname0, coordx0,
				// coordy0, ID0 and so on, then the same names ending in 1; the layer's file name
				// and link field name repeat for every index.
				req.addParameter("pointToAdd",Integer.toString(interventions.size()), "integer");
				
					DistantProjectManager manager = DistantProjectManager.getManager();
					DistantProject distantProject = manager.getCurrentDistantProject();
					
					DistantEditableLayer layer = (DistantEditableLayer) distantProject.getDistantLayer(DefaultIntervention.class);
					
					for(int i=0; i<interventions.size();i++){
						Intervention intervention =(Intervention) interventions.get(i);
						req.addParameter("geofname"+i,layer.getGeoFileName(), "string");
						req.addParameter("coordx"+i, Double.toString(intervention.getCoordx()), "double");
						req.addParameter("coordy"+i, Double.toString(intervention.getCoordy()), "double");
						req.addParameter("ID"+i, intervention.getIDInter(), "string");
						req.addParameter("IDfieldName"+i, layer.getDistantInteraction().getGeoFieldLinker(), "string");
						// The status int is sent typed as "string", and every point's type field
						// name is the literal "Type".
						req.addParameter("Type"+i, Integer.toString(intervention.getStatut()), "string");
						req.addParameter("TypefieldName"+i,"Type", "string");
					}
			}else{
				req.addParameter("pointToAdd", "0", "integer");
			 }
		}catch(Exception e){
			// An exception is only logged; the request still goes to the superclass with whatever
			// parameters were added before it.
			LogManager.traceError(0,e);
		}
		super.requestSend(req);
	}
	
}
