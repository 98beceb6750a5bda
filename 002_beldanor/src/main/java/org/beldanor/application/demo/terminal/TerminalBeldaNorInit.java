/*
 * Configures a terminal instance around the shared BeldaNor startup by overriding the hooks and
 * factories of SIGBeldaNorInit. preLoadingInit sets up file logging on a "PPC" platform, loads
 * terminal properties, and swaps in synchronised database and intervention managers. It then wires
 * log synchronisation and the Tellus sync manager, and only then runs the superclass pre-loading.
 * The other overrides supply a project factory, a connection manager to a local port read from
 * properties, and the distant services to start.
 */
package org.beldanor.application.demo.terminal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.beldanor.application.demo.manager.InterventionManager;
import org.beldanor.application.demo.terminal.com.services.DemoBeldaNorSynchroDistantService;
import org.beldanor.application.demo.terminal.db.FODBInterventionFactoryTerminal;
import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.init.SIGBeldaNorInit;
import org.beldanor.tellus.project.DistantProjectFactory;
import org.beldanor.tellus.project.impl.DistantProjectFactoryFODB;
import org.beldanor.tellus.service.distant.BeldaNorEventFileModifDistantService;
import org.beldanor.tellus.service.distant.BeldaNorLoadFileDistantService;
import org.beldanor.tellus.service.distant.BeldaNorLoadGPSManagerDistantService;
import org.beldanor.tellus.service.distant.BeldaNorLoadProjectDistantService;
import org.beldanor.tellus.service.distant.BeldaNorUnLoadProjectDistantService;
import org.beldanor.tellus.services.impl.AliveDistantService;
import org.beldanor.tellus.synchro.terminal.services.tellus.BeldaNorDirectSyncFactory;
import org.beldanor.tellus.synchro.terminal.services.tellus.TellusSynchronisationManager;
import org.openmobileis.common.context.ApplicationContextManager;
import org.openmobileis.common.context.Plateform;
import org.openmobileis.common.util.PropertiesManager;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.common.util.log.FileOpenCloseLogManager;
import org.openmobileis.common.util.log.LogManager;
import org.openmobileis.database.fastobjectdb.FastObjectDBManager;
import org.openmobileis.database.fastobjectdb.synchro.client.SynchroFastObjectDBManager;
import org.openmobileis.modules.common.log.terminal.LogsSynchroListener;
import org.openmobileis.synchro.journal.JournalManager;
import org.openmobileis.synchro.journal.SimpleLogRenderer;
import org.openmobileis.synchro.openmsp.client.OpenMSPSynchroManager;

public class TerminalBeldaNorInit extends SIGBeldaNorInit {

	public TerminalBeldaNorInit() {
		super();
	}


	public void preLoadingInit() throws ServiceException {
		
		try {
			Plateform plateform = ApplicationContextManager
					.getManager().getApplicationContext().getPlateform();

			// File logging is set up only when the platform reports the OS "PPC"; on any other
			// platform this method registers no logger.
			if (plateform.getOS().equals("PPC")) {
				// Log
				Properties props = new Properties();
				props
						.put(
								"org.openmobileis.common.log.file",
								System.getProperty("user.dir")
										+ "/WEB-INF/log/pdalog.txt");
				File file = new File(System.getProperty("user.dir")
						+ "/WEB-INF/log");
				// The log file WEB-INF/log/pdalog.txt is used only when that folder exists under
				// the working directory; otherwise LogManager.registerLogManager(null) is called
				// and no file logger is created.
				if (file.exists())
					FileOpenCloseLogManager
							.registerLogManager(props);
				else
					LogManager.registerLogManager(null);

				LogManager.traceDebug(0, "init log");

			}

			// Paths are relative to the working directory, like every path in this class; the
			// numsync property then points the OpenMSP client at its sync-number file.
			PropertiesManager.getManager().addPropertiesFile(
					System.getProperty("user.dir")
							+ "/WEB-INF/conf/properties/terminal.properties");
			//Init numsync
			PropertiesManager.getManager().addProperty("org.openmobileis.synchro.client.openmsp.numsyncpropsfile",System.getProperty("user.dir")+"/WEB-INF/conf/numsync.txt");

			/**
			 * init Database replace fastobjectdb by a synchronised manager of fastobjectdb with OpenMSP
			 */
			try{
			// The synchronised FastObjectDB manager is registered before the InterventionManager
			// is built with its terminal factory; any Throwable from either, Errors included, is
			// rethrown as a ServiceException.
			FastObjectDBManager.registerManager(new SynchroFastObjectDBManager());
			InterventionManager.registerManager(new InterventionManager(new FODBInterventionFactoryTerminal()));
			}catch(Throwable ex){
				throw new ServiceException(ex);
			}
			//Register Log Listener
			OpenMSPSynchroManager.getManager().addListener(new LogsSynchroListener(),null);
			JournalManager.getManager().registerJournalLogRenderer(new SimpleLogRenderer("FWKLogSynchroListener","Logs"));
			
			/*
			 * Instance TellusSynchronisationManager and set BeldaNorDirectSyncFactory  
			 */
			TellusSynchronisationManager.registerManager(new TellusSynchronisationManager(new BeldaNorDirectSyncFactory()));
			
				// The superclass pre-loading runs last, after every manager above is registered; a
				// failure at any step ends this method with a ServiceException wrapping it.
				super.preLoadingInit();
				
		} catch (Throwable ex) {
			throw new ServiceException(ex);
		}

	}
	
	public void postLoadingInit() throws ServiceException {
		try {
			// Failures in the superclass post-loading are only logged at level 5 and not rethrown,
			// so startup continues after them.
			super.postLoadingInit();
		} catch (Throwable ex) {
			LogManager.traceError(5, ex);
		}
	}
	
	
	public DistantProjectFactory getDistantProjectFactory() {
		return new DistantProjectFactoryFODB();
	}

	public DistantServiceManager getDistantServiceManager() throws CommException {
		// The host is always localhost; a missing or non-numeric "port.gvsig.application" value
		// makes Integer.parseInt throw NumberFormatException rather than CommException.
		int port = Integer.parseInt(PropertiesManager.getManager().getProperty(
				"port.gvsig.application"));
		return new DistantServiceManager(
				"localhost", port);
	}

	public List getListDistantServiceToLoad() {
		// A fresh list of seven services is built on each call, in this order.
		List listServices = new ArrayList();
		listServices.add(new BeldaNorLoadFileDistantService());
		listServices.add(new BeldaNorLoadGPSManagerDistantService());
		listServices.add(new BeldaNorLoadProjectDistantService());
		listServices.add(new AliveDistantService());
		listServices.add(new DemoBeldaNorSynchroDistantService());
		listServices.add(new BeldaNorEventFileModifDistantService());
		listServices.add(new BeldaNorUnLoadProjectDistantService());
		return listServices;
	}
}
