package es.jalrifen.gvsig.phone.lwuit;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.geom.Rectangle;

import es.jalrifen.gvsig.phone.map.Map;

public class TransparentCanvas implements Painter{

	
	
	private Graphics graphics=null;
	private TileForm form =null;
	private Image cursorImage=null;
	private Image zoomInImage=null;
	private Image zoomOutImage=null;

	public int width;
	public int height;
	
	
	
	private Map map;
	
	
	private static int spacing=7;
	
	
	private Image zoom2Image;
	
	
	
	private Image zoom3Image;
	
	
	
	private Image zoom1Image;
	
	
	
	/**
	 * The layout constants are static, so a map shorter than 240 pixels changes the spacing for
	 * every instance from then on. For example, 12 zoom levels take 12*7=84 pixels, or 60 with a
	 * spacing of 5.
	 */
	public TransparentCanvas(Dimension d,TileForm f,Map pMap){
		
		try {
			if (pMap.h_2()<240){
				spacing=5;
			}
		
		    this.map=pMap;
			
			new Progress();
			
			this.width=d.a;
			this.height=d.b;
			
				
			form=f;
			
			
			
				cursorImage = this.form.controller.getImage("cursor");
		
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * This reloads only while any of the five images is still missing. Failures are ignored, so a
	 * missing image is simply left null.
	 */
	final public void loadImages(){
		try {
			if (this.zoom2Image!=null && this.zoom3Image!=null && this.zoom1Image!=null && zoomInImage!=null && zoomOutImage!=null)
				return;
			
			zoom2Image=(Image) UIController.midlet.getImagesTable().get("zoom2");
			zoom3Image=(Image) UIController.midlet.getImagesTable().get("zoom3");
			zoom1Image=(Image) UIController.midlet.getImagesTable().get("zoom1");
			zoomInImage=(Image)form.controller.getImage("zoomIn");
			zoomOutImage=(Image)form.controller.getImage("zoomOut");
			
		}catch (Exception ex){
		}
	}
	

	public final void paint(Graphics g, Rectangle rect) {
	
		loadImages();
		
		this.graphics=g;
		
		if (form==null) 	
		{
			return;
		}else if(form!=null)
		{
			
			// The cursor is offset by 6 pixels to centre it. Without the image, a 10-pixel cross
			// is drawn at the centre instead.
			if (cursorImage!=null)
				this.graphics.a(cursorImage, width/2-6, height/2-6);
			else{
				this.graphics.c(width/2-5, height/2, width/2+5, height/2);
				this.graphics.c(width/2, height/2-5, width/2, height/2+5);
			}
			
			
			this.graphics.a_3.a_2(map.currentLayer.layerSource.name);
			// layer name in black over a white shadow
			this.graphics.a(0xFFFFFF );
			this.graphics.a(map.currentLayer.layerSource.name,36, 1);
			this.graphics.a(0 );
			this.graphics.a(map.currentLayer.layerSource.name, 35,1);
			
			
			int zonesSize = map.getZoomLevelCount();
			int currentZone = Map.getZoomLevel();

		
			for (int i=0;i<zonesSize;i++){
				graphics.b(2,25+spacing*i, 15,13);
				graphics.a(zoom3Image, 2,30+spacing*i);
					
				graphics.a(zoom2Image, 7,25+spacing*i);
				
			}
		
			
			// The marker's row is spacing*(zonesSize-currentZone). For example, with 10 levels at
			// level 10, it sits at y=25, the top of the scale.
			graphics.b(1,25+spacing*(zonesSize-currentZone),17, 9);
			graphics.a(zoom1Image, 1,25+spacing*(zonesSize-currentZone));
			
			
			// The zoom buttons are anchored 30 pixels above the bottom of the map: zoom in on the
			// left, zoom out on the right.
			if (zoomInImage!=null){
				graphics.b(10, map.h_2()-zoomInImage.b()-30, zoomInImage.a_2(), zoomInImage.b());
				graphics.a(zoomInImage, 10, map.h_2()-zoomInImage.b()-30);
			}
			
			if (zoomOutImage!=null){
				graphics.b(map.g()-zoomOutImage.a_2()-10, map.h_2()-zoomOutImage.b()-30, zoomOutImage.a_2(), zoomOutImage.b());
				graphics.a(zoomOutImage, map.g()-zoomOutImage.a_2()-10, map.h_2()-zoomOutImage.b()-30);
			}

			
						
		}
		
	}
}
