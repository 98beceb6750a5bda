/*
 * Builds the navigation tool bar: rectangle zoom, zoom in, zoom out and pan. Its buttons are kept
 * in public fields so the window can match event sources against them. One shared instance is set
 * by registerInitToolBar and read by getInstance; it is null until registered. doZoomIn and
 * doZoomOut scale the map control's viewport and handle the processing flag around the scaling.
 */
package org.beldanor.tellus.gvsig.gui;

import es.jalrifen.gvsig.mobile.common.GvsigMobileGUIConstants;
import es.jalrifen.gvsig.mobile.gui.tool.TBActionButton;
import es.jalrifen.gvsig.mobile.gui.tool.TBSelectableButton;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBar;
import es.jalrifen.gvsig.mobile.gui.tool.ToolBarGroupButton;
import es.jalrifen.gvsig.mobile.gui.tool.behavior.PointBehavior;
import es.jalrifen.gvsig.mobile.gui.tool.behavior.RectangleBehavior;
import es.jalrifen.gvsig.mobile.gui.tool.listener.CenterOnPointListener;
import es.jalrifen.gvsig.mobile.gui.tool.listener.PanListener;
import es.jalrifen.gvsig.mobile.gui.tool.listener.ZoomInRectListener;

public class NavigationInitToolBar implements InitToolBar{
	
	 /**
	  * Shared across the program; each registration replaces the earlier one, so the last window
	  * that registers is the one getInstance serves.
	  */
	 private static NavigationInitToolBar instance = null;
		private AbstBeldaNorMainWindow window;
		
		public TBActionButton standardZoomInToolButton;
		public TBActionButton standardZoomOutToolButton;
		
		public TBSelectableButton panButton;
		
		public TBSelectableButton rectZoomInButton;
		
		public NavigationInitToolBar(AbstBeldaNorMainWindow window){
			this.window = window;
		}
		
		public static NavigationInitToolBar getInstance(){
			return instance;
		}
		
		public static void registerInitToolBar(NavigationInitToolBar newinstance){
			instance = newinstance; 
		}
		
		public AbstBeldaNorMainWindow getMainWindow(){
			return window;
		}
	 
		/**
		 * Only positions[0] is read, so the array needs at least one entry. The window must
		 * already have its map control, because the listeners and the bar layout use it.
		 */
		public void initToolsCanvas( int[] positions ) {
			
			ToolBarGroupButton navGroupButton =
				new ToolBarGroupButton("group_navigation_floating_tab.png",
										"group_navigation_selected.png",
										window,positions[0]);

			// The tool bar and its group button both use positions[0] as their position.
			ToolBar navBar = new ToolBar(window,navGroupButton,positions[0]);
			window.addToolBar(navBar);
			
			//Zoom in rectangulo
			ZoomInRectListener zirl = new ZoomInRectListener();
			zirl.setMapControl(window.getMapControl());
			RectangleBehavior rb = new RectangleBehavior(zirl);

			//Pan
			PanListener pal = new PanListener(window.getMapControl());
			PointBehavior pb = new PointBehavior(pal);

			//Center On Point
			CenterOnPointListener copl = new CenterOnPointListener();
			copl.setMapControl(window.getMapControl());
			
			 rectZoomInButton = new TBSelectableButton(navBar,
	                   "zoom_window_black.png",
	                   "zoom_window_orange.png",
	                   GvsigMobileGUIConstants.TB_NAV_ZOOM_RECT,
	                   rb,
	                   window);

			// Zoom IN
			standardZoomInToolButton = new TBActionButton(navBar,
               "zoom_in_black.png",
                "zoom_in_orange.png",
                GvsigMobileGUIConstants.TB_NAV_ZOOM_IN,
                 window);

			// Zoom OUT
			 standardZoomOutToolButton = new TBActionButton(navBar,
			                   "zoom_out_black.png",
			                   "zoom_out_orange.png",
			                   GvsigMobileGUIConstants.TB_NAV_ZOOM_OUT,
			                   window);

			 panButton = new TBSelectableButton(navBar,
					 "pan_black.png",
					 "pan_orange.png",
					 GvsigMobileGUIConstants.TB_NAV_PAN,
					 pb,
					 window);

			// The bar is laid out for the window's current width. The group button is then
			// registered with the map control and the bar set as its tool bar.
			navBar.reorder(window.getWidth());
			window.getMapControl().addGroupButton(navGroupButton,true);
			window.getMapControl().setToolBar(navBar, window.getWidth());
		
		}
	
		/**
		 * The processing flag is set before scaling. When scaleExtent returns false, this method
		 * clears the flag and refreshes the map. When it returns true, the flag is left set here.
		 */
		public void doZoomIn() {

			window.getMapControl().setProcessing(true);
			boolean resp =  doStandardZoomIn();
			if(!resp){
				window.getMapControl().setProcessing(false);
	
				window.getMapControl().refresh(false);
				
			}
		}
		
		
		public void doZoomOut() {

			window.getMapControl().setProcessing(true);
			boolean resp =  doStandardZoomOut();
			if(!resp){
				window.getMapControl().setProcessing(false);
	
				window.getMapControl().refresh(false);
				
			}
		}

		
		private boolean doStandardZoomIn(){
			// The factors are 0.5 here and 2.0 in doStandardZoomOut, so one zoom in followed by
			// one zoom out multiplies by 0.5 × 2.0 = 1.
			return window.getMapControl().getViewPort().scaleExtent(0.5,true);			
		}

		private boolean doStandardZoomOut(){
			return window.getMapControl().getViewPort().scaleExtent(2.0,true);
		} 
}
