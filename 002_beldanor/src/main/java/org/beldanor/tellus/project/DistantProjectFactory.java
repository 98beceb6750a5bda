package org.beldanor.tellus.project;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;

/**
 * An interface to sore project 
 * 
 */
public interface DistantProjectFactory {
    
    /**
     * Stores a project 
     * @param project the project to store
     * @throws DatabaseException
     */
    public void store(DistantProject project) throws DatabaseException;
    
    /**
     * Sets the project with its unique name as current
     * @param uniqueProjectName the unique name of the project it must be set as current
     */
    public void setProjectAsCurrent(String uniqueProjectName);
    
    /**
     * Gets a specific distant project
     * @param uniqueProjectName the unique project name
     * @return the storable distant project
     * @throws DatabaseException
     */
    public DistantProject getDistantProject(String uniqueProjectName) throws DatabaseException;
    
    /**
     * Gets the current distant project
     * @return the storable distant project
     * @throws DatabaseException
     */
    public DistantProject getCurrentDistantProject() throws DatabaseException;
    
    /**
     * Gets an array of all the existing storable distant projects
     * @return an erray of the storable distant projects
     * @throws DatabaseException
     */
    public Array getDistantProjects() throws DatabaseException;
    
    /**
     * Deletes a specific distant project
     * @param uniqueProjectName the unique name of the project to delete
     * @throws DatabaseException
     */
    public void delete(String uniqueProjectName) throws DatabaseException;
}
