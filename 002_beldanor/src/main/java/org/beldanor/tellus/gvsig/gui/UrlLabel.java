/*
 * Blue label that, on a mouse press rather than a click, opens a stream to its URL and closes it
 * at once. Any failure is logged at debug level; all other mouse events do nothing.
 */
package org.beldanor.tellus.gvsig.gui;

import java.awt.Color;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import org.apache.log4j.Logger;

public class UrlLabel extends Label implements MouseListener{
	
	private static Logger logger = Logger.getLogger(UrlLabel.class);
	
	private URL dest = null;
	public UrlLabel(String caption, URL u) {
		super(caption);
		
		this.setForeground(Color.BLUE);
		dest = u;
		this.addMouseListener(this);
	}

	public void mouseClicked(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mouseExited(MouseEvent arg0) {

	}

	public void mouseReleased(MouseEvent arg0) {

	}

	/**
	 * Nothing is read from the stream; it is opened and closed.
	 */
	public void mousePressed(MouseEvent arg0) {
		
		try{
			dest.openStream().close();
		}catch(Exception ex){
			
			logger.debug("While accerssing url: "+ex.getMessage());
		}
		
		
	}

}
