// Stand-in for the framework's RubricLoader: a set of services loaded by class name.
package org.openmobileis.modules.profiles.terminal;

import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.services.Service;
import org.openmobileis.services.common.ServiceManager;

public abstract class RubricLoader {
    public abstract String[] getServiceClassList() throws ServiceException;

    public abstract void preLoadingInit() throws ServiceException;

    public abstract void postLoadingInit() throws ServiceException;

    public void postLoadingService(Service service) throws ServiceException {
        ServiceManager.getManager().registerService(service);
    }
}
