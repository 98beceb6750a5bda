/*
 * Contract for a tool bar builder bound to a main window.
 */
package org.beldanor.tellus.gvsig.gui;

public interface InitToolBar {
	
	public void initToolsCanvas(int[] positions);
	
	public AbstBeldaNorMainWindow getMainWindow();
	
}
