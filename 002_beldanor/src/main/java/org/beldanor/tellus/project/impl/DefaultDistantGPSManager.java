/*
 * Keeps the GPS settings of a project: a display flag and three optional files, one for
 * simulation, one for tracking and one for auto-generation. Setters store the given File or flag
 * as is, the get methods hand the stored File back, the path getters turn it into a path string or
 * null, and the is methods report whether a file is configured. The simulation check also asks the
 * file system whether the file exists, while the tracker and auto-generation checks only test for
 * a non-null reference.
 */
package org.beldanor.tellus.project.impl;

import java.io.File;

import org.beldanor.tellus.project.DistantGPSManager;

/**
 * Defualt implemetatipon of distant gps manager 
 * 
 */
public class DefaultDistantGPSManager 
	implements DistantGPSManager, java.io.Serializable {
	
    /**
     * The serial version UID.
     */
    public static final long serialVersionUID = 5521257935120563452L;
    
    /**
     * Off by default, so the position is not shown until setViewGPSPosition(true) is called.
     */
    private boolean viewGPSPosition = false;
    /**
     * All three files stay null until set, and passing null to a setter clears one again.
     */
    private File simulationFile = null;
    private File trackerFile = null;
    private File autoGenerationFile = null;

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#setAutoGenerationFile(java.io.File)
     */
    public void setAutoGenerationFile(File file) {
        this.autoGenerationFile = file;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#setSimulationFile(java.io.File)
     */
    public void setSimulationFile(File file) {
        this.simulationFile = file;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#setTrackerFile(java.io.File)
     */
    public void setTrackerFile(File file) {
        this.trackerFile = file;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#setViewGPSPosition(boolean)
     */
    public void setViewGPSPosition(boolean viewGPSPosition) {
        this.viewGPSPosition = viewGPSPosition;
    }
    

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#isViewGPSPosition()
     */
    public boolean isViewGPSPosition() {
       return this.viewGPSPosition;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#isSimulationFile()
     */
    public boolean isSimulationFile() {
        // True only when a file is set and exists on disk right now, so the answer can change
        // between calls if the file is created or deleted without any setter being called.
        if (simulationFile != null && simulationFile.exists()) 
            return true;
        else 
            return false;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#isAutoGenerationFile()
     */
    public boolean isAutoGenerationFile() {
        // Only a non-null reference counts here; unlike the simulation check, the file need not
        // exist on disk.
        if ((this.autoGenerationFile != null)) 
            return true;
        else 
            return false;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#isTrackerFile()
     */
    public boolean isTrackerFile() {
        if ((this.trackerFile != null)) 
            return true;
        else 
            return false;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#getSimulationFile()
     */
    public File getSimulationFile() {
        return this.simulationFile;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#getAutoGenerationFile()
     */
    public File getAutoGenerationFile() {
        return this.autoGenerationFile;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#getTrackerFile()
     */
    public File getTrackerFile() {
        return this.trackerFile;
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#getSimulationFilePath()
     */
    public String getSimulationFilePath() {
        // Returns null when no simulation file is set, so callers must test the result; otherwise
        // File.getPath() gives the path as it was given when the File was built, not made
        // absolute.
        if (simulationFile != null) {
            return this.simulationFile.getPath();
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#getAutoGenerationFilePath()
     */
    public String getAutoGenerationFilePath() {
        if (autoGenerationFile != null) {
            return this.autoGenerationFile.getPath();
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.beldanor.tellus.project.DistantGPSManager#getTrackerFilePath()
     */
    public String getTrackerFilePath() {
        if (trackerFile != null) {
            return this.trackerFile.getPath();
        } else {
            return null;
        }
    }
}
