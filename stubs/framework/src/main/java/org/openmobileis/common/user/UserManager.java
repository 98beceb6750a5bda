// Stand-in for the framework's UserManager: one UserManagerFactory per user group.
package org.openmobileis.common.user;

import java.util.Hashtable;

import org.openmobileis.common.util.exception.ServiceException;

public class UserManager {
    private static final UserManager manager = new UserManager();
    private final Hashtable<String, UserManagerFactory> factories = new Hashtable<String, UserManagerFactory>();

    public static UserManager getManager() {
        return manager;
    }

    public void registerUserManagerFactoryForGroup(String group, UserManagerFactory factory) {
        factories.put(group, factory);
    }

    private UserManagerFactory factory(String group) throws ServiceException {
        UserManagerFactory f = group == null ? null : factories.get(group);
        if (f == null) throw new ServiceException("No user factory for group " + group);
        return f;
    }

    public User getUser(String group, String userID) throws ServiceException, UserNotFoundException {
        return factory(group).getUser(userID);
    }

    public String authenticateUser(String group, String login, String pass) throws ServiceException, UserNotFoundException {
        return factory(group).authenticateUser(login, pass);
    }
}
