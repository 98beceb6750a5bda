package org.beldanor.tellus.layers.symbo;

import java.awt.Color;

/**
 * An interface to define the symbologies (graphical representation) of a Distant Layer<br>
 * 
 */
public interface DistantLayerSymbology {
    
    /**
     * Sets the color of line of the vector
     * @param color
     */
    public void setColor(Color color);
    
    /**
     * Sets the color of the background of the vector
     * @param color
     */
    public void setColorFilled(Color color);
    
    /**
     * Sets if the vector is rempli (fill) or not
     * @param isFilled
     */
    public void setFilled(boolean isFilled);
    
    /**
     * Sets the symbology of the icons to represent this vector
     * @param is
     */
    public void setIconSymbology(IconSymbology is);
    
    /**
     * Sets the size of line of the vector
     * @param size
     */
    public void setSize(int size);
    
    /**
     * Gets the color of line of the vector
     * @return the color
     */
    public Color getColor();
    
    /**
     * Gets the color of background of the vector
     * @return the color
     */
    public Color getColorFilled();
    
    /**
     * Gets the symbology of the icons to represent this vector
     * @return the icon symbology
     */
    public IconSymbology getIconSymbology();
    
    /**
     * Gets the size of the line of this vector
     * @return the size
     */
    public int getSize();
    
    /**
     * Checks if this vector, is filled
     * @return true if this is filled
     */
    public boolean isFilled();
    




}
