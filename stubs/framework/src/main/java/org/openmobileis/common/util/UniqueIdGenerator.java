// Stand-in for the framework's UniqueIdGenerator: ids from the clock, never repeated within a run.
package org.openmobileis.common.util;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdGenerator {
    private static final UniqueIdGenerator manager = new UniqueIdGenerator();
    private final AtomicLong last = new AtomicLong();

    public static UniqueIdGenerator getManager() {
        return manager;
    }

    public long getNewID() {
        return last.updateAndGet(l -> Math.max(l + 1, System.currentTimeMillis()));
    }

    public String getNewStringID() {
        return Long.toString(getNewID());
    }
}
