/*
 * Contract for a source of synchronized projects: initialize loads them and getListProjectName
 * returns their names.
 */
package org.beldanor.application.demo.server.project.init;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;

public interface SIGSynchroProjectFactory {

    public void initialize() throws ServiceException;

    public Array getListProjectName();
}
