// Part of the framework stand-in: a request whose parameters are given ones first, then the wrapped request's.
package org.openmobileis.services.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class ServiceRequest extends HttpServletRequestWrapper {
    private final Map<String, String[]> params = new HashMap<String, String[]>();

    public ServiceRequest(HttpServletRequest req, Map<String, String[]> given) {
        super(req);
        params.putAll(req.getParameterMap());
        params.putAll(given);
    }

    public String getParameter(String name) {
        String[] v = params.get(name);
        return v == null || v.length == 0 ? null : v[0];
    }

    public String[] getParameterValues(String name) {
        return params.get(name);
    }

    public Map<String, String[]> getParameterMap() {
        return Collections.unmodifiableMap(params);
    }

    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(params.keySet());
    }
}
