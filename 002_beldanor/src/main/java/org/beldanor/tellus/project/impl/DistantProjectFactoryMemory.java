/*
 * Keeps projects in a Hashtable keyed by unique project name, only for the life of this object.
 * store overwrites any project with the same name, and the current project is a name looked up on
 * each request.
 */
package org.beldanor.tellus.project.impl;

import java.util.Enumeration;
import java.util.Hashtable;

import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectFactory;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;

/**
 * Memory implementation of a DistantProjectFactory
 * This is a very simple implementation 
 * 
 */
public class DistantProjectFactoryMemory 
	implements DistantProjectFactory {
    
    /**
     * Constructor 
     */
    public DistantProjectFactoryMemory() {
        this.prjs = new Hashtable();
        this.list = new Array();
    }
    
    private Hashtable prjs = null;
    /**
     * Reused by getDistantProjects, which clears and refills it, so an Array from an earlier call
     * changes on the next one.
     */
    private Array list = null;
    
    
    public void delete(String uniquePrjName) throws DatabaseException {
        // Removing the current project leaves its name set, so getCurrentDistantProject then
        // returns null until another project is stored under that name.
        this.prjs.remove(uniquePrjName);
    }

    public DistantProject getDistantProject(String uniquePrjName) throws DatabaseException {
       return (DistantProject)this.prjs.get(uniquePrjName);
    }

    public Array getDistantProjects() throws DatabaseException {
        this.list.clear();
        Enumeration enume = this.prjs.elements();
        while (enume.hasMoreElements()) {
            list.add(enume.nextElement());
        }
        return this.list;
    }

    public void store(DistantProject project) throws DatabaseException {
        this.prjs.put(project.getUniqueProjectName(),project);
    }

  
    public void setProjectAsCurrent(String uniqueProjectName) {
        if (uniqueProjectName != null) 
            this.currentProjectName = uniqueProjectName;
    }
    private String currentProjectName = null;


    public DistantProject getCurrentDistantProject() throws DatabaseException {
        if (this.currentProjectName != null)
        	return getDistantProject(currentProjectName);
        return null;
    }
}
