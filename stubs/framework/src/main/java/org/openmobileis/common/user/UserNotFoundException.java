// Stand-in for the framework's checked UserNotFoundException.
package org.openmobileis.common.user;

public class UserNotFoundException extends Exception {
    public UserNotFoundException() {
    }

    public UserNotFoundException(String message) {
        super(message);
    }
}
