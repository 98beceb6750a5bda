package org.beldanor.tellus.synchro.common.data;

import java.io.Serializable;

/**
 * This class define a synchronization project identified by a unique name.
 */
public interface SynchroProject extends Serializable {
    
	/**
	 * Implementations are expected to keep this name unique across projects.
	 */
	static final long serialVersionUID = 5521257935120563452L;
    
	/**
	 * This method return the unique name of the project.
	 * @return the unique project name.
	 */
	public String getUniqueProjectName();
}
