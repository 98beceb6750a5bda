/*
 * Holds a project's GPS settings: whether to show the position, plus optional simulation, tracker
 * and auto-generation files. Each file has a getter, a path getter and a boolean test, and all are
 * unset by default.
 */
package org.beldanor.tellus.layers.impl;

import java.io.File;
import java.io.Serializable;

import org.beldanor.tellus.project.DistantGPSManager;

/**
 * Gestionnaire par défut du GPS
 */
public class DefaultDistantGPSManager 
	implements DistantGPSManager, Serializable {
	
	public static final long serialVersionUID = 5521257935120563452L;

	/**
	 * The position is hidden until setViewGPSPosition(true) is called.
	 */
	private boolean viewGPSPosition = false;
	private File simulationFile = null;
	private File trackerFile = null;
	/** Le fichier selon lequel une géométrie sera générée automatiquement lors du GPS. */
	private File autoGenerationFile = null;
	
	public DefaultDistantGPSManager() {
		super();
	}

	public void setAutoGenerationFile(File autoGenerationFile) {
		this.autoGenerationFile = autoGenerationFile;
	}

	public void setSimulationFile(File simulationFile) {
		this.simulationFile = simulationFile;
	}

	public void setTrackerFile(File trackerFile) {
		this.trackerFile = trackerFile;
	}
	
	public void setViewGPSPosition(boolean viewGPSPosition) {
		this.viewGPSPosition = viewGPSPosition;
	}
	
	public boolean isViewGPSPosition() {
		return viewGPSPosition;
	}
	
	/**
	 * This is the only test that also checks the disk. A simulation file that was set but has
	 * since been deleted counts as absent.
	 */
	public boolean isSimulationFile() {
		if( simulationFile != null && simulationFile.exists() )
			return true;
		return false;
	}
	
	/**
	 * This test and isTrackerFile only check for null, so a set file is reported even if it does
	 * not exist.
	 */
	public boolean isAutoGenerationFile() {
		if( autoGenerationFile != null )
			return true;
		return false;
	}
	
	public boolean isTrackerFile() {
		if( trackerFile != null )
			return true;
		return false;
	}
	
	public File getSimulationFile() {
		return simulationFile;
	}
	
	/**
	 * Returns null rather than throwing when no file is set. The same holds for the other two path
	 * getters.
	 */
	public String getSimulationFilePath() {
		if( simulationFile != null )
			return simulationFile.getPath(); 
		return null;
	}
	
	public File getAutoGenerationFile() {
		return autoGenerationFile;
	}
	
	public String getAutoGenerationFilePath() {
		if( autoGenerationFile != null )
			return autoGenerationFile.getPath(); 
		return null;
	}
	
	public File getTrackerFile() {
		return trackerFile;
	}
	
	public String getTrackerFilePath() {
		if( trackerFile != null )
			return trackerFile.getPath(); 
		return null;
	}
}
