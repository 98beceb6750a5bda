// Stand-in for the framework's UserManagerFactory: the users of one group.
package org.openmobileis.common.user;

import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;

public interface UserManagerFactory {
    String authenticateUser(String login, String pass) throws ServiceException, UserNotFoundException;

    Array getAllUsers();

    void logoutUser(String userid) throws ServiceException;

    void storeUser(User user) throws ServiceException, UserAlreadyExistException;

    User getUser(String userID) throws ServiceException, UserNotFoundException;

    void deleteUser(String userID) throws ServiceException, UserNotFoundException;
}
