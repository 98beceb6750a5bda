// Stand-in for the framework's SessionLoginManager: logs the session's user in through the user factory of its group.
package org.openmobileis.services.security;

import org.openmobileis.common.context.SessionContext;
import org.openmobileis.common.context.SessionContextManager;
import org.openmobileis.common.user.UserManager;
import org.openmobileis.common.user.UserNotFoundException;
import org.openmobileis.common.util.exception.ServiceException;

public class SessionLoginManager {
    private static final SessionLoginManager manager = new SessionLoginManager();
    public static final String PASS = "org.openmobileis.services.security.pass";

    public static SessionLoginManager getManager() {
        return manager;
    }

    public String login(String group, String login, String pass) throws ServiceException, UserNotFoundException {
        String id = UserManager.getManager().authenticateUser(group, login, pass);
        SessionContext session = SessionContextManager.getManager().getSessionContext();
        session.setUserId(id);
        session.setAttribute(PASS, pass);
        return id;
    }

    public void changeSessionPass(String pass) {
        SessionContext session = SessionContextManager.getManager().getSessionContext();
        if (session != null) session.setAttribute(PASS, pass);
    }
}
