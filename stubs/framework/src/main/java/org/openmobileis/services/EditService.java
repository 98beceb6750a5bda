// Stand-in for the framework's EditService: a service that keeps edit data in the session.
package org.openmobileis.services;

import javax.servlet.http.HttpServletRequest;

public interface EditService {
    boolean hasSessionData(HttpServletRequest req);

    void removeSessionData(HttpServletRequest req);
}
