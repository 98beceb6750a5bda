// Stand-in for the object database's query result.
package org.openmobileis.database.fastobjectdb.db.query.soda;

import org.odbms.ObjectSet;
import org.openmobileis.common.util.collection.Array;

public class FODBSodaObjectSet implements ObjectSet {
    private final Array array;
    private int next;

    public FODBSodaObjectSet(Array array) {
        this.array = array;
    }

    public Array getArrayFromSet() {
        return array;
    }

    public int size() {
        return array.size();
    }

    public boolean hasNext() {
        return next < array.size();
    }

    public Object next() {
        return array.get(next++);
    }
}
