/*
 * Holds the drawing settings of a layer as plain mutable fields: a line color, a fill color with a
 * flag saying whether filling is on, a line width and an optional icon symbology. Each setter
 * stores its argument as given, except the size setter, which filters, and each getter returns the
 * stored field. Nothing is computed or checked for consistency, so a layer can be marked filled
 * while its fill color is still null.
 */
package org.beldanor.tellus.layers.symbo;

import java.awt.Color;
import java.io.Serializable;

/**
 * Default implemenation of a Distant Layer Symbology (graphical representation)<br>
 * 
 */
public class DefaultDistantLayerSymbology 
	implements DistantLayerSymbology, Serializable {
	
    /**
     * The serial version UID.
     */
    public static final long serialVersionUID = 5521257935120563452L;

    /**
     * Both colors start as null until set, so any reader of this symbology has to cope with a
     * missing color.
     */
    private Color color = null;
    private Color colorFilled = null;
    private boolean isFilled = false;
    /**
     * Line width starts at 1 and can only be replaced by a positive value.
     */
    private int size = 1;
    private IconSymbology iconSymbology = null;
    

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#setColor(java.awt.Color)
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#setColorFilled(java.awt.Color)
     */
    public void setColorFilled(Color color) {
        this.colorFilled = color;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#setFilled(boolean)
     */
    public void setFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#setIconSymbology(org.beldanor.tellus.layers.symbo.IconSymbology)
     */
    public void setIconSymbology(IconSymbology is) {
        this.iconSymbology = is;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#setSize(int)
     */
    public void setSize(int size) {
        // Zero or negative sizes are silently ignored and the previous size is kept; for example
        // setSize(3) then setSize(0) leaves 3.
        if (size > 0) this.size = size; 
    }

    
    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#getColor()
     */
    public Color getColor() {
        return this.color;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#getColorFilled()
     */
    public Color getColorFilled() {
        return this.colorFilled;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#getIconSymbology()
     */
    public IconSymbology getIconSymbology() {
        return this.iconSymbology;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#getSize()
     */
    public int getSize() {
        return this.size;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.layers.symbo.DistantLayerSymbology#isFilled()
     */
    public boolean isFilled() {
        return this.isFilled;
    }
}
