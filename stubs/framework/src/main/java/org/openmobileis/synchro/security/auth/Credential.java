// Stand-in for the framework's sync credential: the login and password a terminal syncs with.
package org.openmobileis.synchro.security.auth;

import java.io.Serializable;

public class Credential implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String principal;
    private final String password;

    public Credential(String principal, String password) {
        this.principal = principal;
        this.password = password;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getPassword() {
        return password;
    }
}
