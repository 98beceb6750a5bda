// Stand-in for the framework's start hook: called before and after the web app's services are loaded.
package org.openmobileis.services.servlet;

import org.openmobileis.common.util.exception.ServiceException;

public interface BeldaNorInit {
    void preLoadingInit() throws ServiceException;

    void postLoadingInit() throws ServiceException;
}
