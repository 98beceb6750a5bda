// Stand-in for the framework's ApplicationContext.
package org.openmobileis.common.context;

public class ApplicationContext {
    private final Plateform plateform = new Plateform();

    public Plateform getPlateform() {
        return plateform;
    }
}
