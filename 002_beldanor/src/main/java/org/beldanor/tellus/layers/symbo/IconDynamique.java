package org.beldanor.tellus.layers.symbo;

/**
 * Lié à la classe {@link Dynamisme}<br>
 * Une icone destiné à changer automtiquement en fonction de la réferences d'un champ<br>
 * 
 */
public class IconDynamique implements java.io.Serializable {
    
    /**
     * The serial version UID.
     */
    public static final long serialVersionUID = 5521257935120563452L;

    
    /**
     * Reference value of the field that selects this icon; it should match the key used when the
     * icon is put in the Dynamisme table.
     */
    private String value = null;
    private String iconName = null;
    /**
     * The three button flags start false and are independent; setting one never changes the
     * others.
     */
    private boolean isButtonEdit = false;
    private boolean isSelectableButton = false;
    private boolean isActionableButton = false;
    /**
     * The button icon names are optional and stay null when no button icon is set.
     */
    private String iconButtonName = null;
    private String iconButtonSelectName = null;
    
    /** 
     * Contructor 
     * @param keyValue the value of the field (reference) of the associated hashtable
     * @param iconName  the name of the icone resource
     */
    public IconDynamique(String keyValue, String iconName) {
        this.iconName = iconName;
        // The key value is stored here only; changing it later with setValue does not move the
        // entry in a Dynamisme table already holding it.
        this.value = keyValue;
    }

    /**
     * Constructor without parameters
     */
    public IconDynamique() {
    }
    
    
    
    /**
     * Sets if it exists a button edit
     * @param value true si button Edit
     */
    public void setButtonEdit(boolean value) {
        this.isButtonEdit = value;
    }
    
    /**
     * Sets the name of an icon to put on the button 
     * if it exists
     * @param iconName
     */
    public void setIconButtonName(String iconName) {
        this.iconButtonName = iconName;
    }
    
    /**
     * Sets the name of an icon to put on selected button 
     * if it exists
     * @param iconName
     */
    public void setIconButtonSelectName(String iconName) {
        this.iconButtonSelectName = iconName;
    }
    
    /**
     * Sets the icon name of the dynamic icon
     * @param name the icone name
     */
    public void setIconName(String name) {
        this.iconName = name;
    }

    /**
     * Sets if the button is selectable 
     * @param value
     */
    public void setSelectableButton(boolean value) {
        this.isSelectableButton = value;
    }
    
    /**
     * Sets value of reference
     * @param value the value of reference
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Sets if this is an actionable button
     * @param value
     */
    public void setActionableButton(boolean value) {
        this.isActionableButton = value;
    }
    
    /**
     * Gets the optional name of the icon button
     * @return the name
     */
    public String getIconButtonName() {
        return this.iconButtonName;
    }
    
    /**
     * Gets the optional name of the icon button of selection
     * @return the name
     */
    public String getIconButtonSelectName() {
        return this.iconButtonSelectName;
    }
    
    
    /**
     * Gets the icon name of the dynamic icon
     * @return the icone name
     */
    public String getIconName() {
        return this.iconName;
    }
    
    /**
     * Gets the value of reference(associated to the iconName)
     * @return the reference value
     */
    public String getValue() {
        return this.value;
    }
    
    /**
     * Checks if it exists a button
     * @return true if there is a button Edit
     */
    public boolean isButtonEdit() {
        return this.isButtonEdit;
    }
    
    /**
     * Checks if it is a selectable button 
     * @return true if the button can be select
     */
    public boolean isSelectableButton() {
        return this.isSelectableButton;
    }
    
    /**
     * Checks if this is an actionable button
     * @return true if this is an actionable button
     */
    public boolean isActionableButton() {
        return this.isActionableButton;
    }
    


}
