// Stand-in for the framework's SessionContext: the attributes and user of one session.
package org.openmobileis.common.context;

import java.util.Hashtable;

public class SessionContext {
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) attributes.remove(name);
        else attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }
}
