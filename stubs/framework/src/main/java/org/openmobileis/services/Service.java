// Stand-in for the framework's Service: a handler of the requests sent to its URI.
package org.openmobileis.services;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Service {
    public abstract String getServiceUri();

    public abstract void run(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException;

    public String getName() {
        return getClass().getName();
    }
}
