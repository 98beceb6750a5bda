package org.beldanor.tellus.layers.symbo;

import java.util.Hashtable;

/**
 * Dynamisme des points.<br>
 * Le dynamisme pont spécifiquement gere les icones des points et les couleurs...
 * Exemple : Doit on changer l'icone d'un point en fonction de la valeurs d'un champ ou non ?
 * 
 */
public class Dynamisme implements java.io.Serializable {
    
    /**
     * The serial version UID.
     */
    public static final long serialVersionUID = 5521257935120563452L;

    /**
     * Name of the field whose value selects the icon; it is stored as given and may be null.
     */
    private String fieldReference = null;
    private Hashtable table = null;



    /**
     * Constructor
     * @param fieldReferenceName the name of the field that is the reference (or key)
     */
    public Dynamisme(String fieldReferenceName) {
        this.fieldReference = fieldReferenceName;
        this.table = new Hashtable();
    }
    
    /**
     * Adds an icone to this dynamisme 
     * @param fieldValue the name of the reference field's value 
     * @param iconeDynamique the icone object 
     */
    public void addIconDynamic(String fieldValue, IconDynamique iconeDynamique) {
        // A second entry with the same field value replaces the first; Hashtable throws on a null
        // key or null icon.
        this.table.put(fieldValue,iconeDynamique);
    }
    
    /**
     * Gets the indexed table of icon dynamic
     * @return the table of icon dynamic 
     */
    public Hashtable getTableIconDynamic() {
        // Returns the live table, so changes made by callers alter this dynamisme directly.
        return this.table;
    }
    
    
    /**
     * Gets the name of the reference (or key) fieldname
     * @return the name of the key field name
     */
    public String getFieldReference() {
        return this.fieldReference;
    }






}
