package org.beldanor.tellus.project;

import java.io.File;

/**
 * Describes the basics methods needed to manage the spots of GPS 
 * this means the layer that represents the spads are added automatically to all 
 * of the projects. This avoids to add the spot layer to each project. 
 * This also leads to not include into the spots an "auto-renewing" gps
 * information. 
 * 
 */
public interface DistantGPSManager {
    
    /**
     * Sets the autoGeneration file
     * @param file the autoGeneration file 
     */
    public void setAutoGenerationFile(File file);
    
    /**
     * Sets the simulator file
     * @param file the simulator file 
     */
    public void setSimulationFile(File file);
    
    /**
     * Sets the tracker file
     * @param file the tracker file 
     */
    public void setTrackerFile(File file);
    
    /**
     * Sets if the gate must view or not the gps position g on the map (if possible)
     * @param viewGPSPosition
     */
    public void setViewGPSPosition(boolean viewGPSPosition);
     
    /**
     * Checks if the application have to view or not the gps position on the gate map
     * @return true if the gps spot can be view 
     */
    public boolean isViewGPSPosition();
    
    /**
     * Checks if the simulator file is defined
     * @return true if the simulator file is defined
     */
    public boolean isSimulationFile();
    
    /**
     * Checks if a path of the autoGeneration file is defined
     * @return true if a path is defined (can be exists or not)
     */
    public boolean isAutoGenerationFile();
    
    /**
     * Checks if a path of the tracker file is defined
     * @return true if a path is defined (can be exists or not)
     */
    public boolean isTrackerFile();
    
    /**
     * Gets the simulator file
     * @return the simulator file
     */
    public File getSimulationFile();
    
    /**
     * Gets the autoGeneration file
     * @return the autoGeneration file
     */
    public File getAutoGenerationFile();
    
    /**
     * Gets the tracker file
     * @return the tracker file
     */
    public File getTrackerFile();
    
    /**
     * Gets the path of the simulator file
     * @return the simulator file path
     */
    public String getSimulationFilePath();
    
    /**
     * Gets the path of the autoGeneration file
     * @return the autoGeneration file path
     */
    public String getAutoGenerationFilePath();
    
    /**
     * Gets the path of the tracker file
     * @return the tracker file path
     */
    public String getTrackerFilePath();
}
