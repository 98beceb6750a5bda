/*
 * Prepares the web-server variant of the application and supplies its service setup.
 * preLoadingInit sets up logging on the "PPC" platform, loads gvsig.properties from the working
 * directory's WEB-INF, and then delegates to the superclass. Any Throwable raised there comes out
 * as a ServiceException. The other methods give a localhost service manager on the configured
 * port, a new in-memory project factory, and a fresh list of eleven remote service objects.
 */
package org.beldanor.application.demo.gvsig.init;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.beldanor.application.demo.gvsig.services.demo.DemoServiceComGvSiGSynchro;
import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGDelete;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGEventFileModif;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGForeground;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGInformation;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGLoadFile;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGLoadGPSManager;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGLoadProject;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGSituation;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGStorage;
import org.beldanor.tellus.gvsig.services.ServiceComGvSIGUnloadProject;
import org.beldanor.tellus.init.SIGBeldaNorInit;
import org.beldanor.tellus.project.DistantProjectFactory;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.openmobileis.common.context.ApplicationContextManager;
import org.openmobileis.common.context.Plateform;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.FileOpenCloseLogManager;
import org.openmobileis.common.util.log.LogManager;

public class WebServerBeldaNorInit extends SIGBeldaNorInit{

    public void preLoadingInit() throws ServiceException {
        try {
            Plateform plateform = ApplicationContextManager.getManager()
                    .getApplicationContext().getPlateform();
            // Only for the "PPC" platform: the log file path is the working directory plus
            // "/WEB-INF/log/pdalog.txt". For example, a working directory "/app" gives
            // "/app/WEB-INF/log/pdalog.txt".
            if (plateform.getOS().equals("PPC")) {
                 Properties props = new Properties();
                 props
                         .put(
                                 "org.openmobileis.common.log.file", new StringBuffer(String.valueOf(System.getProperty("user.dir"))).append("/WEB-INF/log/pdalog.txt").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                 File file = new File(new StringBuffer(String.valueOf(System.getProperty("user.dir"))).append("/WEB-INF/log").toString()); //$NON-NLS-1$
                 // The file-based log manager is registered only when the log directory already
                 // exists. Otherwise LogManager is registered with null properties.
                 if(file.exists()){
                     FileOpenCloseLogManager.registerLogManager(props);
                 }else{
                     LogManager.registerLogManager(null);    
                 }
                 
                 // Writes a debug trace once logging is registered. This happens only on the "PPC"
                 // branch.
                 LogManager.traceDebug(0, "init log"); //$NON-NLS-1$  

                 
            }
            // Loads the gvsig properties on every platform, before the superclass's preLoadingInit
            // runs.
            PropertiesManager.getManager().addPropertiesFile(
                    new StringBuffer().append(System.getProperty("user.dir")).append(
                    "/WEB-INF/conf/properties/gvsig.properties").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                       super.preLoadingInit();
        } catch (Throwable ex) {
            // Wraps everything, including Errors, so callers see only ServiceException.
            throw new ServiceException(ex);
        }

    }

     public DistantServiceManager getDistantServiceManager() throws CommException{
        // A missing or non-numeric port.beldanor.application throws NumberFormatException. The
        // service manager always targets localhost.
        int port = Integer.parseInt(PropertiesManager.getManager().getProperty("port.beldanor.application"));
        return new DistantServiceManager("localhost", port); 
     }

    /**
     * Builds a new in-memory factory on each call; nothing is cached.
     */
    public DistantProjectFactory getDistantProjectFactory() {
        return new DistantProjectFactoryMemory();
    }
    
    /**
     * Returns a new, untyped list holding new service instances in a fixed order on each call. It
     * holds eight Com GvSIG services, the demo synchro service, then the file-modification and
     * unload-project services.
     */
    public List getListDistantServiceToLoad() {
        List list = new ArrayList();
        //GVsigMobile
        list.add(new ServiceComGvSIGForeground());
        list.add(new ServiceComGvSIGInformation());
        list.add(new ServiceComGvSIGSituation());
        list.add(new ServiceComGvSIGStorage());
        list.add(new ServiceComGvSIGLoadFile());
        list.add(new ServiceComGvSIGLoadGPSManager());
        list.add(new ServiceComGvSIGLoadProject());
        list.add(new ServiceComGvSIGDelete());
        //GVsigMobile Demo
        list.add(new DemoServiceComGvSiGSynchro());
        list.add(new ServiceComGvSIGEventFileModif());
        list.add(new ServiceComGvSIGUnloadProject());
       
        return list;
    }
    
    /**
     * Adds nothing of its own; it only delegates to the superclass.
     */
    public void postLoadingInit() throws ServiceException {
       super.postLoadingInit();

    }
}
