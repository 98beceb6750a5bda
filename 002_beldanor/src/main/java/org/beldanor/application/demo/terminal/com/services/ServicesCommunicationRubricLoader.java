/*
 * Lists the five distant communication services to load, by fully qualified class name, for the
 * inherited DistantRubricLoader, and keeps the last constructed instance in a static field. The
 * pre- and post-loading hooks do nothing.
 */
package org.beldanor.application.demo.terminal.com.services;

import org.beldanor.tellus.rubric.DistantRubricLoader;
import org.openmobileis.common.util.exception.ServiceException;

public class ServicesCommunicationRubricLoader extends DistantRubricLoader {

	@Override
	public String[] getServiceClassList() throws ServiceException {
		return new String[]{
				"org.beldanor.application.demo.terminal.com.services.ServiceComSituationGeographic",
				"org.beldanor.tellus.service.distant.template.BeldaNorOpenGvSIGDistantTemplateService",
				"org.beldanor.application.demo.terminal.com.services.ServiceComStoreGeometry",
				"org.beldanor.application.demo.terminal.com.services.ServiceComGetCoordGeographic",
				"org.beldanor.application.demo.terminal.com.services.ServiceComDeleteIntervention"
		};
	}

	@Override
	public void postLoadingInit() throws ServiceException {

	}

	@Override
	public void preLoadingInit() throws ServiceException {
	}
	
	/**
	 * Returns the most recently constructed instance, or null if none has been constructed.
	 */
	public static ServicesCommunicationRubricLoader getmanager(){
		return manager;
	}
	
	private static ServicesCommunicationRubricLoader manager;
	
	public ServicesCommunicationRubricLoader(){
		manager=this;
	}

}
