/*
 * Extends the map control with a layer lookup by name, removal of every layer and a tracklog
 * toggle that keeps an BeldaNor acetate layer in step. It also reports file changes through a
 * distant service. Each reported file is one run of the ServiceComGvSIGEventFileModif service
 * returned by the manager, after its action, file name and a null server path are set.
 * Shape-dependent names expand to the .shp, .dbf and .shx files.
 */
package org.beldanor.tellus.gvsig.gui;

import es.jalrifen.gvsig.mobile.fmap.layer.FLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.gui.canvas.MapControl;
import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.util.ArrayList;

import org.gvsig.mobile.location.tracklog.TracklogManager;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.gvsig.fmap.FAcetateLayerBeldaNor;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGEventFileModif;
import org.beldanor.tellus.layers.DistantLayer;

public class OWMapControl extends MapControl{


	public OWMapControl(MainWindow mw, int w) {
		super(mw, w);
	}




	private static final long serialVersionUID = 7809292496763773714L;


	
	public FLayer getLayerWithGeoFileName(String geoFileName){
		// Returns the first layer in map-context order whose name equals geoFileName, or null when
		// none does.
		int lyrCount = project.getMapContext().getLayerCount();
		for(int i=0;i<lyrCount;i++){
			FLayer lyr =project.getMapContext().getLayer(i);
			// Matching is exact and case-sensitive, unlike the case-insensitive match in
			// AbstBeldaNorMainWindow.
			if(lyr.getName().equals(geoFileName))
				return lyr;
		}
		return null;
	}
	
	/**
	 * The project is marked modified before anything is removed. TOC items are removed from index
	 * count down to 1, and map-context layers are then removed one at a time from the front. The
	 * list is read again after each removal, until it is empty or null. Failures are printed and
	 * the loops go on.
	 */
	public void removeAllLayers() {
		this.project.setModified(true);

		FLayer[] layers = this.getToc().getLayers();

		int count = layers.length;
		for (; count > 0; count--) {
			try{
				this.getToc().removeItem(count);	
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		ArrayList list = this.project.getMapContext().getLayers();
		while (list != null && list.size() > 0) {
			FLayer layer = (FLayer) list.get(0);
			try{
			project.getMapContext().removeLayer(layer);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			list = this.project.getMapContext().getLayers();
		}

		// One redraw at the end, after both removal passes.
		this.redraw(true);
	}
	
	
	public void zoomToSelection(FLyrVect lyr) {
		this.project.getMapContext().zoomToSelection(lyr);
	}
	
	public void switchTracklog(){

		// Tracking is toggled, and an BeldaNor acetate layer is told the new state so it shows the
		// same thing.
		if(TracklogManager.isTracking()){
			TracklogManager.stopTracking();
			
			if(project.getMapContext().getAcetateLayer() instanceof FAcetateLayerBeldaNor){
				((FAcetateLayerBeldaNor)project.getMapContext().getAcetateLayer()).setActiveTracking(false);
			}
			
			
		}else{
			TracklogManager.startTracking();
			
			if(project.getMapContext().getAcetateLayer() instanceof FAcetateLayerBeldaNor){
				((FAcetateLayerBeldaNor)project.getMapContext().getAcetateLayer()).setActiveTracking(true);
			}
			
			
		}
		
	}
	
	
/**
 * The three files are reported in order: geo, dbf, shx. An exception from one call stops the later
 * ones.
 */
public void processEventFileModification(DistantLayer layer, int eventFileModif) throws Exception {
	
		processEvtFileM(eventFileModif,layer.getGeoFileName());
		processEvtFileM(eventFileModif,layer.getDBFFileName());
		processEvtFileM(eventFileModif,layer.getSHXFileName());			
}

public void processEventFileModification(String geoFileName, int eventFileModif,boolean isShpDependance) throws Exception{
	
	// Example: "roads" gives roads.shp, roads.dbf and roads.shx, and "roads.shp" gives itself,
	// then roads.dbf and roads.shx. The base name is cut at the first ".shp", and the match is
	// case-sensitive.
	if(isShpDependance){
		if(geoFileName.indexOf(".shp")==-1){
			processEvtFileM(eventFileModif,geoFileName+".shp");			
			processEvtFileM(eventFileModif,geoFileName+".dbf");
			processEvtFileM(eventFileModif,geoFileName+".shx");
		}else{
			processEvtFileM(eventFileModif,geoFileName);
			String name = geoFileName.substring(0,geoFileName.indexOf(".shp"));
			processEvtFileM(eventFileModif,name+".dbf");
			processEvtFileM(eventFileModif,name+".shx");
		}
	}else{
		// Without shape dependence, only the given name is reported.
		processEvtFileM(eventFileModif,geoFileName);
	}
	
}
private void processEvtFileM(int eventFileModif,String fileName) throws Exception{
	
	ServiceComGvSIGEventFileModif service =
		(ServiceComGvSIGEventFileModif) DistantServiceManager.getManager().getDistantServiceByURI(ServiceComGvSIGEventFileModif.DISTANT_URI);
	
	
	
	// The action, file name and server path must be set before the run, because the run is looked
	// up by URI and these settings are on the service object the manager returned.
	service.setActionType(eventFileModif);
	service.setFileName(fileName);
	service.setServerPath(null);
	
	DistantServiceManager.getManager().runDistantService(service.getDistantServiceUri());
}
}
