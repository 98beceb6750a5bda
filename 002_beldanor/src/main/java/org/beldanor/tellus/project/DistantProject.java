package org.beldanor.tellus.project;

import java.util.Hashtable;
import java.util.List;

import org.beldanor.tellus.layers.DistantLayer;

/**
 * Represents a project made of layers.<br>
 * 
 */
public interface DistantProject {
    
    /**
     * Gets the unique project name
     * @return the unique name of the project
     */
    public String getUniqueProjectName();
    
    /**
     * Gets a distant layer find by its filename
     * @param distantLayerFileName the distant layer file name
     * @return the distant layer or null if dont exists
     */
    public DistantLayer getDistantLayer(String distantLayerFileName);
    
    /**
     * Gets a distant layer find by its linked class
     * @param linked the linked class
     * @return the distant layer or null if dont exists
     */
    public DistantLayer getDistantLayer(Class linked);
     
    /**
     * Adds an exixting distant layer
     * @param distantLayer the distant layer
     */
    public void addDistantLayer(DistantLayer distantLayer);
    
    /**
     * Removes a layer
     * @param distantLayer the distant layer to remove
     */
    public void removeDistantLayer(DistantLayer distantLayer);
    
    /**
     * Gets a table that contains all of the layers of this project
     * @return the Hashtable of the layers
     */
    public Hashtable getDistantLayersTable();
    
    /**
     * Gets the list of the layers in their positions
     * @return the classified list of layer
     */
    public List getClassifiedDistantLayersList();
    
    /**
     * Gets a list of the editable layers of this project
     * @return the list of the editable layers
     */
    public List getEditableLayers();
    
    
    /**
     * Gets a list of the infoable layers of this project
     * @return the list of the infoable layers
     */
    public List getInfoableLayers();
     
    /**
     * Gets a list of the normal layers of this project
     * @return the list of the normal layers
     */
    public List getNormalLayers();
    
    /**
     * Sets the GPSManager of this project
     * @param gpsManager
     */
    public void setGPSManager(DistantGPSManager gpsManager);
    
    /**
     * Gets the GPSManager of this project
     * @return the GPSManager of this project
     */
    public DistantGPSManager getGPSManager();
}
