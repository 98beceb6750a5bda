/*
 * Shared base for the synchronisation factories, reading the distant project description from the
 * install directory. getDistantProject reads the file only when the project manager holds no
 * current project, and then returns whatever the manager holds.
 */
package org.beldanor.tellus.synchro.terminal.services.tellus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.beldanor.tellus.project.DistantProject;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.parser.DistantProjectObjectExtractor;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.exception.DatabaseException;
import org.xml.sax.SAXException;

public abstract class AbsSyncFactory {

    /**
     * Can still return null if loading did not set a current project.
     */
    public DistantProject getDistantProject()throws DatabaseException, FileNotFoundException, SAXException{
    	DistantProject project = DistantProjectManager.getManager().getCurrentDistantProject();
        if(project==null){//initialisation du projet courant!
	    	loadDistantProject();
        }
    	return DistantProjectManager.getManager().getCurrentDistantProject();
    }
    
    public void loadDistantProject()throws FileNotFoundException, SAXException{
    		// Builds installpath/TELLUS_OWPROJECT/OWSIGProjects.xml. If the property is unset,
    		// String.valueOf puts the text null first in the path, and a missing file throws
    		// FileNotFoundException.
    		String path = new StringBuffer(String.valueOf(PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath"))).append(File.separator).append("TELLUS_OWPROJECT").append(File.separator).append("OWSIGProjects.xml").toString();
		   	File file = new File(path);	
		   	InputStream in = new FileInputStream(file);	
		   	DistantProjectObjectExtractor.getObject(in,PropertiesManager.getManager().getProperty("org.openmobileis.synchro.direct.installpath"));
    }

}
