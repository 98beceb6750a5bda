/*
 * Paints the overlay drawn as a glass pane over the map form: a cursor at the centre, the current
 * layer's name, a vertical zoom scale with a marker for the current level, and zoom-in and
 * zoom-out buttons near the bottom corners. The constructor takes the cursor image from the form's
 * controller, and each paint first calls loadImages, which loads the zoom images from the MIDlet
 * until all are present. Positions come from the width and height given at construction and from
 * the map's size.
 */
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
	
	
	/**
	 * Vertical step between zoom-scale rows; because it is static, a map shorter than 240 pixels
	 * sets it to 5 for every later instance too.
	 */
	private static int spacing=7;
	
	
	private Image zoom2Image;
	
	
	
	private Image zoom3Image;
	
	
	
	private Image zoom1Image;
	
	
	
	public TransparentCanvas(Dimension d,TileForm f,Map pMap){
		
		try {
			if (pMap.getHeight()<240){
				spacing=5;
			}
		
		    this.map=pMap;
			
			new Progress();
			
			this.width=d.width;
			this.height=d.height;
			
				
			form=f;
			
			
			
				// Requires f.controller to be set already; any failure is printed and leaves
				// cursorImage null, so paint draws a cross instead.
				cursorImage = this.form.controller.getImage("cursor");
		
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns at once when all five images are loaded; otherwise it fetches all of them again,
	 * ignoring errors so missing ones stay null.
	 */
	final public void loadImages(){
		try {
			if (this.zoom2Image!=null && this.zoom3Image!=null && this.zoom1Image!=null && zoomInImage!=null && zoomOutImage!=null)
				return;
			
			zoom2Image=(Image) UIController.midlet.getImagesTable().get("zoom2");
			zoom3Image=(Image) UIController.midlet.getImagesTable().get("zoom3");
			zoom1Image=(Image) UIController.midlet.getImagesTable().get("zoom1");
			zoomInImage=form.controller.getImage("zoomIn");
			zoomOutImage=form.controller.getImage("zoomOut");
			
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
			
			// The cursor image is placed 6 pixels up and left of the centre; without it a cross
			// with 5-pixel arms is drawn.
			if (cursorImage!=null)
				this.graphics.drawImage(cursorImage, width/2-6, height/2-6);
			else{
				this.graphics.drawLine(width/2-5, height/2, width/2+5, height/2);
				this.graphics.drawLine(width/2, height/2-5, width/2, height/2+5);
			}
			
			
			this.graphics.font.stringWidth(map.currentLayer.layerSource.name);
			// layer name in black over a white shadow
			this.graphics.setColor(0xFFFFFF );
			this.graphics.drawString(map.currentLayer.layerSource.name,36, 1);
			this.graphics.setColor(0 );
			this.graphics.drawString(map.currentLayer.layerSource.name, 35,1);
			
			
			int zoomLevelCount = map.getZoomLevelCount();
			int zoomLevel = Map.getZoomLevel();

		
			// One row per zoom level, each spacing pixels below the last from y=25; with spacing 7
			// and 10 levels the rows start at y=25 through y=88.
			for (int i=0;i<zoomLevelCount;i++){
				graphics.fillRect(2,25+spacing*i, 15,13);
				graphics.drawImage(zoom3Image, 2,30+spacing*i);
					
				graphics.drawImage(zoom2Image, 7,25+spacing*i);
				
			}
		
			
			// The marker's row is spacing*(zoomLevelCount-zoomLevel). For example, with 10 levels at
			// level 10, it sits at y=25, the top of the scale.
			graphics.fillRect(1,25+spacing*(zoomLevelCount-zoomLevel),17, 9);
			graphics.drawImage(zoom1Image, 1,25+spacing*(zoomLevelCount-zoomLevel));
			
			
			if (zoomInImage!=null){
				// Each button sits 10 pixels in from its side and 30 pixels above the map's bottom
				// edge, over a filled rectangle of its own size.
				graphics.fillRect(10, map.getHeight()-zoomInImage.getHeight()-30, zoomInImage.getWidth(), zoomInImage.getHeight());
				graphics.drawImage(zoomInImage, 10, map.getHeight()-zoomInImage.getHeight()-30);
			}
			
			if (zoomOutImage!=null){
				graphics.fillRect(map.getWidth()-zoomOutImage.getWidth()-10, map.getHeight()-zoomOutImage.getHeight()-30, zoomOutImage.getWidth(), zoomOutImage.getHeight());
				graphics.drawImage(zoomOutImage, map.getWidth()-zoomOutImage.getWidth()-10, map.getHeight()-zoomOutImage.getHeight()-30);
			}

			
						
		}
		
	}
}
