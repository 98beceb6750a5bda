/*
 * Builds the main map window and, once per window, the extra tools for the dynamic layers of the
 * current distant project. initialize sizes and shows the frame, installs an OWMapControl, then
 * calls the subclass hook initToolsBars, then initToolsCanvas, and last gives the map context an
 * acetate layer. Every mouse press goes to the subclass hook onMousePressed before the inherited
 * handling. initializeDistantTools pairs each editable layer that has a Dynamisme with the map's
 * vector layer of the same name and passes each pair to initDynamismeDistantTool.
 */
package org.beldanor.tellus.gvsig.gui;

import es.jalrifen.gvsig.mobile.fmap.layer.FAcetateLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.gui.mainframe.MainWindow;

import java.awt.event.MouseEvent;
import java.util.List;

import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.symbo.DistantLayerSymbology;
import org.beldanor.tellus.layers.symbo.Dynamisme;
import org.beldanor.tellus.layers.symbo.IconSymbology;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;

public abstract class AbstBeldaNorMainWindow extends MainWindow{


	private static final long serialVersionUID = -3690316956585873472L;

	/**
	 * Set only after initializeDistantTools completes; if that method throws, the flag stays false
	 * and the next call tries again.
	 */
	private boolean onceInitDistantTools = false;

	private boolean isGPSStatusBar = false;
	private FAcetateLayer acetateLayer = null;
	

	public AbstBeldaNorMainWindow(boolean isGPSStatusBar,
			FAcetateLayer acetateLayer) {
		super();
		this.isGPSStatusBar = isGPSStatusBar;
		this.acetateLayer = acetateLayer;
	}
	
	public AbstBeldaNorMainWindow(int _width,int _height,boolean isGPSStatusBar,
			FAcetateLayer acetateLayer) {
		super(_width,_height);
		this.isGPSStatusBar = isGPSStatusBar;
		this.acetateLayer = acetateLayer;
	}
	
	@Override
	public void initialize() {
		// The local setup runs first, with the size the constructor gave the frame, so the map
		// control and tool bars exist before the inherited initialize runs.
		initialize(getWidth(),getHeight());
		super.initialize();
	}	
	
	
	private void initialize(int width,int height){
		this.setSize(width,height);
		this.setResizable(true);
		this.addComponentListener(this);
		int _w=this.getWidth();
		
		// The width is read after setSize, so the map control starts with the frame's new width.
		this.setMapControl(new OWMapControl(this,_w));        
		
		initToolsBars();
		
		initToolsCanvas();
		
		// Without a supplied acetate layer a new FAcetateLayer(false) is used, so the map context
		// always gets one.
		if(acetateLayer!=null){
			this.getMapControl().getMapContext().setFAcetateLayer(acetateLayer);
		}else{
			this.getMapControl().getMapContext().setFAcetateLayer(new FAcetateLayer(false));
		}
	}

	public void mousePressed(MouseEvent arg0) {

		Object src=arg0.getSource();
		onMousePressed(arg0,src);
		
		// The subclass hook sees the press first; the inherited handling still runs afterwards in
		// every case.
		super.mousePressed(arg0);
	}


	@Override
	public void initToolsCanvas() {
		super.initToolsCanvas();
	
		
		// The extra status bar section is added only after the inherited canvas tools exist.
		if(isGPSStatusBar)this.statusBar.addBar(1);	
	
	}
	
	
	

	public void initializeDistantTools() throws Exception{
		 if(!onceInitDistantTools){
			 DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
			 
			 
			 
			 if(project != null){
				 List layers = project.getEditableLayers();
				 
				 
				 for(int i=0;i<layers.size();i++){
					
					 DistantEditableLayer layer = (DistantEditableLayer) layers.get(i);
					 DistantLayerSymbology symbol = layer.getSymbology();
					 if(symbol!=null){
						 IconSymbology iconSymbol = symbol.getIconSymbology();
					 
						 if(iconSymbol!=null && iconSymbol.getDynamisme()!=null){
							 
						 Dynamisme dyna = iconSymbol.getDynamisme();
							 
						 FLyrVect lyr = null;
						 	// The scan does not stop at a match, so when several vector layers
						 	// share the name, the last one wins.
						 	for(int j=0;j<this.getMapControl().getLayerCount();j++){
						 		if(this.getMapControl().getLayer(j) instanceof FLyrVect){
						 			
						 			FLyrVect lyr_item = (FLyrVect) this.getMapControl().getLayer(j);
						 			if(lyr_item.getName().compareToIgnoreCase(layer.getGeoFileName())==0){
						 				lyr = lyr_item;
						 			}
						 		}
						 	}
						 	
						 	if(lyr!=null){
						 		initDynamismeDistantTool( dyna , lyr);
						 	}
						 }
					 }
				 }   
			 }
			onceInitDistantTools = true;
		 }
	}
	
	/**
	 * Called from initialize after the map control is installed, so getMapControl() is already
	 * usable here.
	 */
	public abstract void initToolsBars();
	
	/**
	 * Called for every mouse press before MainWindow's own handling; src is the event source.
	 */
	public abstract void onMousePressed(MouseEvent evt, Object src);
	
	/**
	 * Called once for each editable layer whose icon symbology has a Dynamisme and whose geo file
	 * name matches a vector layer.
	 */
	public abstract void initDynamismeDistantTool(Dynamisme dyna, FLyrVect lyr);
	
}
