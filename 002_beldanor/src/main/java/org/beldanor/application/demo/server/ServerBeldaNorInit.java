/*
 * Sets up the server at startup, in a fixed order. Properties are loaded first because every later
 * step reads its settings from PropertiesManager. Next come the local object database, user and
 * profile factories, and synchronisation hooks. After that it registers the SIG project manager,
 * creates the SQL database if needed, and registers a pooled JDBC manager. Last come the
 * intervention sync collection, an InterventionManager on an SQL factory, and the navigation bar.
 * Any failure ends startup as a ServiceException, and postLoadingInit does nothing.
 */
package org.beldanor.application.demo.server;

import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.application.demo.server.db.DemoCreateDatabase;
import org.beldanor.application.demo.server.db.DemoUserManagerFactory;
import org.beldanor.application.demo.server.db.MSSQLInterventionFactoryServer;
import org.beldanor.application.demo.server.project.init.SIGSynchroProjectManager;
import org.beldanor.application.demo.server.project.init.factory.SIGProjectsSynchoDirect;
import org.beldanor.application.demo.server.synchro.services.InterventionSyncServiceFactory;
import org.beldanor.application.demo.terminal.services.DemoNavigationBarDescription;
import org.beldanor.tellus.synchro.server.listeners.LayersSyncNumberManagerDelegate;
import org.beldanor.tellus.synchro.server.listeners.SynchroLayerTargetProcessing;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.user.profile.ProfileDataManager;
import org.openmobileis.common.user.profile.impl.XmlFileProfilDataFactory;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.database.JdbcPoolManagerDB;
import org.openmobileis.common.util.database.ManagerDB;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.database.fastobjectdb.synchro.client.SynchroFastObjectDBManager;
import org.openmobileis.database.fastobjectdb.synchro.server.FODBSynchroManager;
import org.openmobileis.modules.common.log.server.LogSyncService;
import org.openmobileis.services.navigation.NavigationBarManager;
import org.openmobileis.synchro.algo.syncnumber.SyncNumberManager;
import org.openmobileis.synchro.openmsp.server.synctarget.SynchroTargerManager;
import org.openmobileis.synchro.openmsp.server.synctarget.proxy.GenericProxySynchroTarget;

/**
 * Implementation of the init interface
 * 
 */
public class ServerBeldaNorInit implements
		org.openmobileis.services.servlet.BeldaNorInit {

	/**
	 * Every file path is built from the JVM working directory (user.dir), so the server expects
	 * WEB-INF/conf under the directory it was started from.
	 */
	public void preLoadingInit() throws org.openmobileis.common.util.exception.ServiceException {
		try {
			// READ PROPERTIES FILE
			PropertiesManager.getManager().addPropertiesFile(System.getProperty("user.dir")+"/WEB-INF/conf/properties/server.properties");

			// Default Profil files
			PropertiesManager.getManager().addProperty("org.openmobileis.common.user.profil.xmlprofilfile.path", System.getProperty("user.dir")+"/WEB-INF/conf/defaultprofils.xml");

			 //numérotation de synchro
			 PropertiesManager.getManager().addProperty("org.openmobileis.synchro.client.openmsp.numsyncpropsfile", System.getProperty("user.dir")+"/WEB-INF/conf/numsync.txt");

        	//Initialisation d'une DB FOSDB
        	try {
        		// The return value is ignored. The call is made so that a problem getting the
        		// current FastObjectDB shows up at startup, and even an Error is converted into a
        		// ServiceException.
        		SynchroFastObjectDBManager.getManager().getCurrentFODB();
        	} catch (Throwable tr) {
        		throw new ServiceException(tr);
        	}
            // The user and profile factories are both registered for the "default" group.
            UserManager.getManager().registerUserManagerFactoryForGroup("default", new DemoUserManagerFactory());
            ProfileDataManager.getManager().registerProfilDataFactoryForGroup("default", new XmlFileProfilDataFactory());

            // Synchronisation
            SyncNumberManager.getManager().registerDelegate(new LayersSyncNumberManagerDelegate());
            SynchroTargerManager.getManager().registerProxyTargetForTerminal(new GenericProxySynchroTarget(), null);
            SynchroTargerManager.getManager().addSynchroTargetListener(new LogSyncService(), null, null);
            SynchroTargerManager.getManager().addSynchroTargetListener(new SynchroLayerTargetProcessing(), null, null);


			// SIGSynchroProjectManager
			try {
				// The manager is registered before initialize is called, so getManager returns
				// this new instance.
				SIGSynchroProjectManager.registerManager(new SIGSynchroProjectManager(new SIGProjectsSynchoDirect()));
				SIGSynchroProjectManager.getManager().initialize();				

				String dbDefaultPort = PropertiesManager.getManager().getProperty("server.database.dbDefaultPort");
				String dbServer = PropertiesManager.getManager().getProperty("server.database.dbServer");
				String dbHost = PropertiesManager.getManager().getProperty("server.database.dbHost");
				String databaseName = PropertiesManager.getManager().getProperty("server.database.databaseName");
				String dbServerResult = dbServer+"://"+dbHost+":"+dbDefaultPort+";DatabaseName="+databaseName+";SelectMethod=cursor";

				//Création de la base de donnée si non existante
				DemoCreateDatabase createBd = new DemoCreateDatabase();
				// This runs before the pool is built and uses the same driver, server, host, port
				// and credentials. It receives them as separate pieces rather than the assembled
				// URL.
				createBd.createDatabaseIfNotExist(databaseName,
						PropertiesManager.getManager().getProperty("server.database.dbDriver"),
						dbServer,
						dbHost,
						dbDefaultPort,
						PropertiesManager.getManager().getProperty("server.database.dbLogin"),
						PropertiesManager.getManager().getProperty("server.database.dbPassword"));

				// annonce du driver JDBC et Pool
				JdbcPoolManagerDB dbmanager = new JdbcPoolManagerDB(
						"JDBCPoolManagerDB",
						PropertiesManager.getManager().getProperty("server.database.dbDriver"),
						dbServerResult,
						PropertiesManager.getManager().getProperty("server.database.dbLogin"),
						PropertiesManager.getManager().getProperty("server.database.dbPassword"),
						Integer.parseInt(PropertiesManager.getManager().getProperty("server.database.pool.monitorInterval")),
						Integer.parseInt(PropertiesManager.getManager().getProperty("server.database.pool.maxConns")),
						Integer.parseInt(PropertiesManager.getManager().getProperty("server.database.pool.idleTimeout")),
						Integer.parseInt(PropertiesManager.getManager().getProperty("server.database.pool.checkoutTimeout")),
						Integer.parseInt(PropertiesManager.getManager().getProperty("server.database.pool.maxCheckout")),
						PropertiesManager.getManager().getProperty("server.database.shutDownQuery"));
			
				// The five pool numbers above go through Integer.parseInt, so a missing or
				// non-numeric value throws NumberFormatException before this registration. That
				// exception is logged and wrapped in the catch below.
				ManagerDB.registerManager(dbmanager);
				//FIN CONFIG DB

				FODBSynchroManager.getManager().registerCollection(new InterventionSyncServiceFactory());

				// Création du manager Intervention
				InterventionManager.registerManager(new InterventionManager(new MSSQLInterventionFactoryServer()));
				
                // Navigation bar
                NavigationBarManager.initializeNavigationBar(new DemoNavigationBarDescription());				
				
			} catch (Exception e) {
				// Errors from here on are logged and abort startup, so it never goes on without the
				// database or the intervention manager.
				LogManager.traceError(0, e);
				throw new ServiceException(e);
			}
		} catch (Throwable tr) {
			// A ServiceException from the inner block is wrapped again here. Failures in the
			// earlier steps come straight here and are not logged.
			throw new ServiceException(tr);
		}

	}

	/**
	 * Nothing remains to do after loading; all setup happens in preLoadingInit.
	 */
	public void postLoadingInit() throws org.openmobileis.common.util.exception.ServiceException {
	}

}
