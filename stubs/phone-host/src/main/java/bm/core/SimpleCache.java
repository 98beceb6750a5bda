// Stand-in for the phone framework's object cache.
package bm.core;

import java.util.Hashtable;

public class SimpleCache {
    private final int capacity;
    private final Hashtable table = new Hashtable();

    public SimpleCache(int capacity) {
        this.capacity = capacity;
    }

    public void clear() {
        table.clear();
    }
}
