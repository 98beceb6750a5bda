/*
 * Holds a project's layers in one hashtable keyed by each layer's geo file name and builds lists
 * from it on demand. Every list getter clears a list owned by the project, refills it by
 * enumerating the table and returns that same list object, so a list held by a caller changes on
 * the next call of the same getter. The lookup by linked class goes through the infoable list, and
 * the ordered list places layers by their own position values.
 */
package org.beldanor.tellus.project.impl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.beldanor.tellus.layers.DistantEditableLayer;
import org.beldanor.tellus.layers.DistantInfoableLayer;
import org.beldanor.tellus.layers.DistantLayer;
import org.beldanor.tellus.project.DistantGPSManager;
import org.beldanor.tellus.project.DistantProject;

/**
 * A metaphor of a real Tellus project 
 * 
 */
public class DefaultDistantProject 
	implements DistantProject, java.io.Serializable {
	
    /**
     * The serial version UID.
     */
    public static final long serialVersionUID = 5521257935120563452L;

    /**
     * Keyed by getGeoFileName(); a second layer with the same file name replaces the first, and
     * Hashtable rejects a null key with a NullPointerException.
     */
    private Hashtable layersList = null;
    private String uniqueProjectName = null;
    

    /**
     * Reused buffers behind the list getters; they are rebuilt on each call rather than kept in
     * step with the table.
     */
    private List normals = null;
    private List infoables = null;
    private List editables = null;
    private List classifiedLayersList = null;
    private DistantGPSManager GPSManager = null;


    /**
     * Constructor.<br> 
     * It is important to notice that this project is created nomally empty
     * and can contain only layers
     * @param uniqueProjectName the unique project name
     */
    public DefaultDistantProject(String uniqueProjectName) {
       this.layersList = new Hashtable();
       this.uniqueProjectName = uniqueProjectName;
       this.normals = new ArrayList();
       this.infoables = new ArrayList();
       this.editables = new ArrayList();
       this.classifiedLayersList = new ArrayList();
    }


    public String getUniqueProjectName(){
        return this.uniqueProjectName;
    }
    
    /**
     * Scans infoable layers only, comparing linked classes with equals; the first match in table
     * order wins, and null comes back when none matches or the table is empty. Calling this also
     * rebuilds the list returned by getInfoableLayers.
     */
    public DistantLayer getDistantLayer(Class linked) {
        List list = getInfoableLayers();
        for (int i=0; i<list.size(); i++) {
            DistantInfoableLayer layer = (DistantInfoableLayer)list.get(i);
            if (layer.getDistantInteraction() != null && 
            	layer.getDistantInteraction().getLinkedClasse().equals(linked)) {
                return layer;
            }
        }
        return null;
    }



    public DistantLayer getDistantLayer(String geoFileName) {
        return (DistantLayer)this.layersList.get(geoFileName);
    }

    public void addDistantLayer(DistantLayer distantLayer) {
        layersList.put(distantLayer.getGeoFileName(),distantLayer);
    }

    /**
     * Removes by the layer's file name, so whatever layer is stored under that name goes, even a
     * different object; an unknown name does nothing.
     */
    public void removeDistantLayer(DistantLayer distantLayer) {
        layersList.remove(distantLayer.getGeoFileName());
    }



    public Hashtable getDistantLayersTable() {
         return this.layersList;

    }

    public List getClassifiedDistantLayersList() {
        // First pass copies every layer in table order so each slot is filled before positions are
        // swapped in.
        classifiedLayersList.clear();
        Enumeration enume = getDistantLayersTable().elements();
        while (enume.hasMoreElements()) {
            DistantLayer layer = (DistantLayer)enume.nextElement();
            classifiedLayersList.add(layer);
        }
        int size = getDistantLayersTable().size();
        enume = getDistantLayersTable().elements();
        while (enume.hasMoreElements()) {
            DistantLayer layer = (DistantLayer)enume.nextElement();
            // Second pass swaps each layer into its own position; positions outside 0..size-1 keep
            // table order. When two layers claim the same position, the last one enumerated gets
            // it, and every layer stays in the list once.
            if (layer.getPosition() >= 0 && layer.getPosition() < size) {
                // Example with size 3 and the table yielding A (position 2), B (0), C (1): the
                // first pass gives [A,B,C]; A swaps with slot 2 giving [C,B,A]; B swaps with slot
                // 0 giving [B,C,A]; C is already at 1.
                classifiedLayersList.set(classifiedLayersList.indexOf(layer),classifiedLayersList.get(layer.getPosition()));
                classifiedLayersList.set(layer.getPosition(),layer);
            }
        }
        return classifiedLayersList;
    }



    public List getEditableLayers() {
        this.editables.clear();
        Enumeration enume = getDistantLayersTable().elements();
        while (enume.hasMoreElements()) {
            DistantLayer layer = (DistantLayer)enume.nextElement();
            if (layer instanceof DistantEditableLayer) {
                this.editables.add(layer);
            }
        }
        return this.editables;
    }


 
    public List getInfoableLayers() {
        this.infoables.clear();
        Enumeration enume = getDistantLayersTable().elements();
        while (enume.hasMoreElements()) {
            DistantLayer layer = (DistantLayer)enume.nextElement();
            if (layer instanceof DistantInfoableLayer) {
                this.infoables.add(layer);
            }
        }
        return this.infoables;
    }

    /**
     * Not filtered: every layer in the table is returned, including editable and infoable ones.
     */
    public List getNormalLayers() {
        this.normals.clear();
        Enumeration enume = getDistantLayersTable().elements();
        while (enume.hasMoreElements()) {
            DistantLayer layer = (DistantLayer)enume.nextElement();
            this.normals.add(layer);
        }
        return this.normals;
    }

    public void setGPSManager(DistantGPSManager manager) {
        this.GPSManager = manager;
    }
    
    public DistantGPSManager getGPSManager() {
        return this.GPSManager;
    }
}
