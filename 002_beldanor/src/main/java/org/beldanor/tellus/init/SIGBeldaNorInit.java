/*
 * Base for an init hook that wires the distant services before loading. Subclasses supply the
 * service manager, the services to register and, optionally, a project factory.
 */
package org.beldanor.tellus.init;

import java.util.List;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.beldanor.tellus.project.DistantProjectFactory;
import org.beldanor.tellus.project.DistantProjectManager;
import org.beldanor.tellus.project.impl.DistantProjectFactoryMemory;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.services.servlet.BeldaNorInit;

public abstract class SIGBeldaNorInit 
	implements BeldaNorInit {
	
	public abstract DistantServiceManager getDistantServiceManager() throws CommException;
	public abstract List getListDistantServiceToLoad();
	public abstract DistantProjectFactory getDistantProjectFactory();
	
	public SIGBeldaNorInit() {
		super();
	}

	/**
	 * The manager is registered first because each service is then added through
	 * DistantServiceManager.getManager(). The list and factory getters are called more than once,
	 * so they should return the same result each time. A null factory falls back to the in-memory
	 * one.
	 */
	public void preLoadingInit() throws ServiceException {
		try {
			// on enregistre les services
			DistantServiceManager.registerManager(getDistantServiceManager());
			if( getListDistantServiceToLoad() != null && getListDistantServiceToLoad().size() > 0 ){
				List list = getListDistantServiceToLoad();
				for( int i=0;i<list.size();i++){
					DistantService service = (DistantService)list.get(i);
					DistantServiceManager.getManager().registerDistantService(service);
				}
			}
			if( getDistantProjectFactory() != null )
				DistantProjectManager.registerDistantProjectManager(new DistantProjectManager( getDistantProjectFactory()));
			else
				DistantProjectManager.registerDistantProjectManager(new DistantProjectManager( new DistantProjectFactoryMemory()));
			
			
		}
		catch( Exception ex ){
			// Any failure, including a bad cast of a list entry, is wrapped so the caller sees one
			// exception type.
			throw new ServiceException(ex);
		}
	}

	public void postLoadingInit() throws ServiceException {
	}

}
