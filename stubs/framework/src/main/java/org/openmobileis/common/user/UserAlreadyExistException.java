// Stand-in for the framework's checked UserAlreadyExistException.
package org.openmobileis.common.user;

public class UserAlreadyExistException extends Exception {
    public UserAlreadyExistException() {
    }

    public UserAlreadyExistException(String message) {
        super(message);
    }
}
