/*
 * Concrete main window that uses the navigation tool bar and adds one edit tool bar per dynamic
 * layer. The no-argument constructor gives a 700 by 440 frame with the GPS status bar and a new
 * acetate layer. Mouse presses on the zoom buttons zoom the map through the shared
 * NavigationInitToolBar. Up and down arrow keys build mouse events whose source is a zoom button.
 */
package org.beldanor.tellus.gvsig.gui;

import es.jalrifen.gvsig.mobile.fmap.layer.FAcetateLayer;
import es.jalrifen.gvsig.mobile.fmap.layer.FLyrVect;
import es.jalrifen.gvsig.mobile.gui.tool.TBSelectableButton;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBar;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBarGroupButton;
import es.jalrifen.gvsig.mobile.gui.tool.behavior.PointBehavior;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import org.beldanor.tellus.gvsig.edition.DistantEditionPointToolListener;
import org.beldanor.tellus.layers.symbo.Dynamisme;
import org.beldanor.tellus.layers.symbo.IconDynamique;

public class DefaultBeldaNorMainWindow extends AbstBeldaNorMainWindow{



	private static final long serialVersionUID = -1645267215418456253L;

		

	
	
	public DefaultBeldaNorMainWindow(){		
		super(700,440,true,new FAcetateLayer(false));
	}
	
	public DefaultBeldaNorMainWindow(int width,int height,boolean isGPSStatusBar,
			FAcetateLayer acetateLayer) {		
		super(width,height,isGPSStatusBar,acetateLayer);
		
		
	}


	

	public void initToolsBars(){
		// Registration must come first: getInstance returns the last registered toolbar, and this
		// call, onMousePressed and keyPressed all read it. The new int[2] holds zeros, so the
		// navigation group goes to position 0.
		NavigationInitToolBar.registerInitToolBar(new NavigationInitToolBar(this));
		NavigationInitToolBar.getInstance().initToolsCanvas( new int[2] );
	}
	

	
	public void initDynamismeDistantTool(Dynamisme dyna,FLyrVect lyr){
		// The layer's first selectable edit button becomes a tool that stores a clicked point.
		Iterator it = dyna.getTableIconDynamic().values().iterator();
		while(it.hasNext()){
			IconDynamique icon = (IconDynamique) it.next();
			// Only the first icon that is both an edit button and selectable gets a tool bar; the
			// return stops the loop. With several such icons, the map's iteration order decides
			// which one is used.
			if(icon.isButtonEdit() && icon.isSelectableButton()){
				DistantEditionPointToolListener edl = new DistantEditionPointToolListener(this, lyr.getName());
				edl.setMapControl(getMapControl());
				// The edition group is placed at position 2, after the navigation group at 0.
				ToolBar bar = new ToolBar(this, new ToolBarGroupButton("group_edition_floating_tab.png", "group_edition_selected.png", this, 2), 2);
				new TBSelectableButton(bar, icon.getIconButtonName(), icon.getIconButtonSelectName(), "Edit " + lyr.getName(), new PointBehavior(edl), this);
				addToolBar(bar);
				return;
			}
		}
	}


	/**
	 * Needs initToolsBars to have run, because getInstance() stays null until a toolbar is
	 * registered. Sources other than the two zoom buttons are ignored here.
	 */
	public void onMousePressed(MouseEvent evt,Object src){
	
		 if(src.equals(NavigationInitToolBar.getInstance().standardZoomInToolButton)){
			 NavigationInitToolBar.getInstance().doZoomIn();
			 return;
		 }	
		 
		 if(src.equals(NavigationInitToolBar.getInstance().standardZoomOutToolButton)){
			 NavigationInitToolBar.getInstance().doZoomOut();
			 return;
		 }	
	}
	
	public void keyPressed(KeyEvent e) {
		
		int key_code = e.getKeyCode();
		
		MouseEvent me = null;
		// The up arrow uses the zoom-in button and the down arrow the zoom-out button as the event
		// source; the event has id 0, zero time, modifiers and coordinates, and goes to the
		// inherited mouseClicked.
		switch(key_code){
			case KeyEvent.VK_UP: 
				me = new MouseEvent(NavigationInitToolBar.getInstance().standardZoomInToolButton,
		                0, 
		                0, 
		                0, 
		                0, 
		                0, 
		                0, 
		                false);
				mouseClicked( me);				
				break;				
			case KeyEvent.VK_DOWN:
				me = new MouseEvent(NavigationInitToolBar.getInstance().standardZoomOutToolButton,
		                0, 
		                0, 
		                0, 
		                0, 
		                0, 
		                0, 
		                false);
				mouseClicked( me);				
				break;				
		}
		
		// Every key, arrows included, still reaches the inherited handler.
		super.keyPressed(e);
	}
}
