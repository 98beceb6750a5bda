/*
 * Immutable SynchroProject holding only the unique project name given at construction.
 */
package org.beldanor.tellus.synchro.common.data;

public class DefaultSynchroProject implements SynchroProject{
            
    static final long serialVersionUID = 5521257935120563452L;

    private String projectName;
    
    public DefaultSynchroProject(String uniqueprojectName) {
        projectName = uniqueprojectName;
    }
    
	public String getUniqueProjectName() {
		return projectName;
	}
}
