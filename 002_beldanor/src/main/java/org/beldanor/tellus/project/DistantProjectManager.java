package org.beldanor.tellus.project;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;

/**
 * Manages the distant projects
 * 
 */
public class DistantProjectManager {
    
    /**
     * Shared instance, null until registerDistantProjectManager is called; getManager returns null
     * before that.
     */
    private static DistantProjectManager manager = null;
    private DistantProjectFactory factory = null;
    

    
    /**
     * Constructor
     * @param factory the factory that stores the distant prjs
     */
    public DistantProjectManager(DistantProjectFactory factory) {
        // The factory may be null; every delegating method below would then throw a
        // NullPointerException.
        this.factory = factory;
    }
    
    
    /**
     * Gets the registered manager
     * @return the singleton manager
     */
    public static DistantProjectManager getManager() {
        return manager;
    }
    
     
    /**
     * Inits the manager
     * @param mger the manager to register
     */
    public static void registerDistantProjectManager(DistantProjectManager mger) {
        // Replaces any manager registered before; there is no check for null or for a second call.
        manager = mger;
    }
    
    
    /**
     * Gets the current factory
     * @return the current factory
     */
    public DistantProjectFactory getFactory() {
        return this.factory;
    }
    
    /**
     * Stores a distant project
     * @param project the distant project to store
     * @throws DatabaseException
     */
    public void storeDistantProject(DistantProject project) 
    	throws DatabaseException {
        // All operations go through getFactory, so the storage behaviour is the factory's: memory
        // or database.
        getFactory().store(project);
    }
    
    
    /**
     * Sets a distant project as current
     * @param uniqueProjectName the unique name of the project (must be stored before)
     */
    public void setProjectAsCurrent(String uniqueProjectName) {
        // The project name is not checked here; the factory decides what happens for an unknown or
        // null name.
        getFactory().setProjectAsCurrent(uniqueProjectName);
    }
    
    /**
     * Gets the current distant project
     * @return the storable distant project
     * @throws DatabaseException
     */
    public DistantProject getCurrentDistantProject() 
    	throws DatabaseException {
    	return getFactory().getCurrentDistantProject();
    }
    
    /**
     * Gets the distant project find this its unique name
     * @param uniquePrjName the unique name of the project to find
     * @return the distant project found
     * @throws DatabaseException
     */
    public DistantProject getDistantProject(String uniquePrjName) 
    	throws DatabaseException {
        return getFactory().getDistantProject(uniquePrjName);
    }
    
    /**
     * Gets all of the distant projects stored in the database
     * @return the array of all the distant projects stored
     * @throws DatabaseException
     */
    public Array getDistantProjects() 
    	throws DatabaseException {
        return getFactory().getDistantProjects();
    }
    
    /**
     * Deletes a specific distant project 
     * @param uniquePrjName the unique name of the project to delete
     * @throws DatabaseException
     */
    public void delete(String uniquePrjName) 
    	throws DatabaseException {
        // Deleting a missing project is left to the factory; the shown factories do nothing in
        // that case.
        getFactory().delete(uniquePrjName);
    }

}
