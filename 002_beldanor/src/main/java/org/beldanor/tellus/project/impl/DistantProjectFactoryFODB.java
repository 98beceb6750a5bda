/*
 * Persists projects in a FastObjectDB collection and looks them up by unique project name through
 * SODA queries. The constructor makes sure the collection and its name index exist, logging rather
 * than throwing if that fails. store chooses between add and replace by querying first, and delete
 * fetches the stored object before removing it. The current project is only a name held in this
 * object, so it is not stored with the projects.
 */
package org.beldanor.tellus.project.impl;

import org.odbms.ObjectSet;
import org.odbms.Query;
import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectFactory;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.database.fastobjectdb.FODBStringIndexDescriptor;
import org.openmobileis.database.fastobjectdb.FastObjectDB;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.database.fastobjectdb.db.query.soda.FODBSodaObjectSet;

/**
 * FastObjectDB implementation of a DistantProjectFactory
 * This is a very simple implementation 
 * 
 */
public class DistantProjectFactoryFODB 
	implements DistantProjectFactory {
    
    /**
     * Constructor 
     */
    public DistantProjectFactoryFODB() {
        try {
            FastObjectDB fodb = FastObjectDBManager.getManager().getCurrentFODB();
            // Collection and index are created only when the collection is absent; later
            // constructions find it and skip both steps.
            if (!fodb.isCollectionExist(getDBName())) {
                fodb.createCollection(getDBName(),DefaultDistantProject.class);
                FODBStringIndexDescriptor descriptor = null;
                // Indexes projects on the value of getUniqueProjectName(), the same path the
                // queries below descend into.
                descriptor = new FODBStringIndexDescriptor("projectName",1,"getUniqueProjectName()",12,50);
                fodb.addIndex(this.getDBName(),descriptor);
            }
            init();
        } catch (Throwable ex) {
            // Any failure here is only logged, so construction never throws.
            LogManager.traceError(0,ex);
        }
    }



    private String getDBName() {return "distantPrj";}
    private String currentProjectName = null;


    public DistantProject getCurrentDistantProject() throws DatabaseException {
        if (this.currentProjectName != null)
        	return getDistantProject(currentProjectName);
        return null;
    }


    public void setProjectAsCurrent(String uniqueProjectName) {
        // A null name is ignored, so once set the current project can be changed but not cleared.
        if (uniqueProjectName != null) 
            this.currentProjectName = uniqueProjectName;
    }
    

    public void store(DistantProject project) 
    	throws DatabaseException {
        FastObjectDB fodb = FastObjectDBManager.getManager().getCurrentFODB();
        // Looks the name up first so an existing project is replaced rather than added a second
        // time.
        if (!exists(project.getUniqueProjectName())) {
            fodb.add(getDBName(),project);
        } else {
            fodb.replace(getDBName(), project);
        }
    }

    
    private boolean exists(String uniqueProjectName) 
    	throws DatabaseException {
        Query q = FastObjectDBManager.getManager().getCurrentFODB().query();
        q.constrain(getDBName());
        Query subq = q.descend("getUniqueProjectName()");
        subq.constrain(uniqueProjectName).equal();
        ObjectSet set = q.execute();
        if (set.size() > 0) return true; 
        else return false;
    }
    
    
    public DistantProject getDistantProject(String uniqueProjectName) 
    	throws DatabaseException {
        Query q = FastObjectDBManager.getManager().getCurrentFODB().query();
        q.constrain(getDBName());
        Query subq = q.descend("getUniqueProjectName()");
        subq.constrain(uniqueProjectName).equal();
        ObjectSet set = q.execute();
        // Returns the first match, or null when no project has that name.
        if (set.hasNext()) return (DistantProject)set.next();
        return null;
    }

    public Array getDistantProjects() 
    	throws DatabaseException {
       Query q = FastObjectDBManager.getManager().getCurrentFODB().query();
       q.constrain(getDBName());
       q.descend("getUniqueProjectName()");
       ObjectSet set = q.execute();
       // The cast relies on the query returning a FODBSodaObjectSet, which supplies the Array.
       return ((FODBSodaObjectSet)set).getArrayFromSet();
    }
    
    public void delete(String uniqueProjectName) 
    	throws DatabaseException {
         // Deletes nothing when the name is unknown; deleting the current project leaves its name
         // set, so getCurrentDistantProject then returns null.
         DistantProject prj = getDistantProject(uniqueProjectName);
         if (prj != null) {
            FastObjectDBManager.getManager().getCurrentFODB().delete(getDBName(), prj);
         }
    }

    private void init() {
    } 

}
