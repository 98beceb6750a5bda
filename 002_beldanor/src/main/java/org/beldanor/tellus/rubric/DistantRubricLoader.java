/*
 * Rubric loader whose post-loading hook also registers any loaded service implementing
 * DistantService with the distant service manager, then runs the base class's post-loading for
 * every service.
 */
package org.beldanor.tellus.rubric;

import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.openmobileis.common.util.exception.ServiceException;
import org.openmobileis.modules.profiles.terminal.RubricLoader;
import org.openmobileis.services.Service;

public abstract class DistantRubricLoader extends RubricLoader {

    public void postLoadingService(Service service) throws ServiceException {
        if (service instanceof DistantService) {
            try {
                DistantServiceManager.getManager().registerDistantService((DistantService)service);
            } catch (CommException e) {
                // A registration failure is rethrown as ServiceException, so the base post-loading
                // is skipped for that service.
                throw new ServiceException(e);
            }
        }
        super.postLoadingService(service);
    }

}
