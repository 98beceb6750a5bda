// Stand-in for the framework's ApplicationContextManager: the application context and the managers registered in it.
package org.openmobileis.common.context;

import java.util.Vector;

public class ApplicationContextManager {
    private static final ApplicationContextManager manager = new ApplicationContextManager();
    private final ApplicationContext context = new ApplicationContext();
    private final Vector<Object> managers = new Vector<Object>();

    public static ApplicationContextManager getManager() {
        return manager;
    }

    public ApplicationContext getApplicationContext() {
        return context;
    }

    public void addManager(Object m) {
        managers.add(m);
    }
}
