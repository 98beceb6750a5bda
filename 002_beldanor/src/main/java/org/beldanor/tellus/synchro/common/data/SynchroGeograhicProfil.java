/*
 * The list starts as null and is created on the first addSynchroProject call. Null projects are
 * skipped. Until then getAllSynchroProject returns null, and afterwards it returns the live list.
 */
package org.beldanor.tellus.synchro.common.data;

import java.io.Serializable;

import org.openmobileis.common.util.collection.Array;

/**
 * Class which contains list of synchronization's projects.
 *
 */
public final class SynchroGeograhicProfil implements Serializable {
	static final long serialVersionUID = 5521257935120563452L;
	private Array listSynchroProject;
    
	public SynchroGeograhicProfil() { }
    	
    public void addSynchroProject(SynchroProject project) {
    	if(listSynchroProject == null) listSynchroProject = new Array();
    	if(project != null) listSynchroProject.add(project);
    }

    public Array getAllSynchroProject() {
    	return listSynchroProject;
    }
}
