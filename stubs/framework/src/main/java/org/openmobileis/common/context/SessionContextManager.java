// Stand-in for the framework's SessionContextManager: the session context of the request the current thread serves.
package org.openmobileis.common.context;

public class SessionContextManager {
    private static final SessionContextManager manager = new SessionContextManager();
    private final ThreadLocal<SessionContext> current = new ThreadLocal<SessionContext>();

    public static SessionContextManager getManager() {
        return manager;
    }

    public SessionContext getSessionContext() {
        return current.get();
    }

    public void setSessionContext(SessionContext context) {
        current.set(context);
    }
}
