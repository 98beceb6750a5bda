/*
 * Handles a remote synchronisation call on the map side. It acts only when the request's
 * "synchrodone" parameter is "1". In that case it first clears the edited points of the current
 * distant project's editable layers, then adds the points described by indexed request parameters,
 * saves all edits and refreshes the map control. Any exception is caught, and its message is
 * returned in the response's error field instead of being thrown to the caller.
 */
package org.beldanor.application.demo.gvsig.services.demo;

import java.util.List;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.tellus.gvsig.edition.GvSIGTellusEditionPointManager;
import org.beldanor.tellus.gvsig.manager.GvSIGTellusGUIManager;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGSynchro;
import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.project.DistantProjectManager;

public class DemoServiceComGvSiGSynchro extends ServiceComGvSIGSynchro{

	public DemoServiceComGvSiGSynchro() {
		super();
	}

	public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res){
		try {
			String synchro=req.getParameter("synchrodone").getDataValue();
			if ("1".equals(synchro)){
				// The raw List is cast one element at a time, so a non-layer element throws
				// ClassCastException, which ends up in the response's error message.
				List list=DistantProjectManager.getManager().getCurrentDistantProject().getEditableLayers();
				for (int i=0;i<list.size();i++){
					DistantEditableLayer layer=(DistantEditableLayer)list.get(i);
					// Only layers with a distant interaction are cleared; their points are removed
					// by geo file name and the interaction's field linker.
					if (layer.getDistantInteraction()!=null)
						GvSIGTellusEditionPointManager.getManager().removeAllPointsFromLayer(layer.getGeoFileName(),layer.getDistantInteraction().getGeoFieldLinker());
				}
				// This is parsed only after the layers are cleared. A non-numeric value therefore
				// leaves them cleared, adds nothing and skips the save.
				int pointToAdd=Integer.parseInt(req.getParameter("pointToAdd").getDataValue());
				// A negative count skips adding, saving and refreshing altogether.
				if (pointToAdd>=0){
					for (int i=0;i<pointToAdd;i++){
						// Each point's parameters carry its index as a suffix. For example,
						// pointToAdd=2 reads geofname0, coordx0 … TypefieldName0 and then the same
						// names ending in 1.
						String geoFileName=req.getParameter("geofname"+i).getDataValue();
						String coordx=req.getParameter("coordx"+i).getDataValue();
						String coordy=req.getParameter("coordy"+i).getDataValue();
						String ID=req.getParameter("ID"+i).getDataValue();
						String IDfieldName=req.getParameter("IDfieldName"+i).getDataValue();
						String Type=req.getParameter("Type"+i).getDataValue();
						String TypefieldName=req.getParameter("TypefieldName"+i).getDataValue();
						// Coordinates are parsed as doubles. A bad value throws mid-loop, so
						// earlier points stay added but the save and refresh below do not run.
						GvSIGTellusEditionPointManager.getManager().addPointToLayer(geoFileName,Double.parseDouble(coordx),Double.parseDouble(coordy),ID,IDfieldName,Type,TypefieldName,true);
					}
						// Saving and refreshing the map also happen with zero points, so the
						// cleared layers are saved too.
						GvSIGTellusEditionPointManager.getManager().saveAllEdition(false,GvSIGTellusGUIManager.getManager().getMapControl());
						GvSIGTellusGUIManager.getManager().getMapControl().setProcessing(false);
						GvSIGTellusGUIManager.getManager().getMapControl().refresh(true);
				}
			} 
		}
		catch (Exception ex) {
			// Exception.getMessage can be null, in which case the error message is set to null.
			res.setErrorMessage(ex.getMessage());
		}
	}

}
