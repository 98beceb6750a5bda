package org.beldanor.tellus.layers.symbo;

/**
 * Contient une icon et ou un dynamism qui indique spécifiquement le comportement du
 * comportement d'une icon en fonction d'une référence
 * 
 */
public class IconSymbology implements java.io.Serializable {
	
	/**
     * The serial version UID.
     */
    public static final long serialVersionUID = 5521257935120563452L;

	/**
	 * Icon used when no dynamic icon applies; null until set by a constructor or setter.
	 */
	private String defaultIconName = null;   
    /**
     * Optional; null means the icon does not vary with any field value.
     */
    private Dynamisme dynamisme = null;
    
    
    /**
     * Constructor without parameters
     */
    public IconSymbology() {
    }
    /**
     * Constructor 
     * @param defaultIconName the default icon name
     */
    public IconSymbology(String defaultIconName) {
        this.defaultIconName = defaultIconName;
    }
    
    /**
     * Sets the dynamism of the icons to this symbology 
     * @param dyna the dynamism
     */
    public void setDynamisme(Dynamisme dyna) {
        // Passing null removes the dynamism, leaving only the default icon name.
        this.dynamisme = dyna;
    }
    
    /**
     * Sets the default name of the icon for this symbology
     * @param iconName the default icon name
     */
    public void setDefaultIconName(String iconName) {
        this.defaultIconName = iconName;
    }
    
    
    /**
     * Gets the dynamism defined for this symbology
     * @return the dynamism of the icons
     */
    public Dynamisme getDynamisme() {
        return this.dynamisme;
    }
    
    /**
     * Gets the default name of the icon to this symbology
     * @return the default icon name
     */
    public String getDefaultIconName() {
        return this.defaultIconName;
    }
    
}
