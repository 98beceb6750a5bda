// Stand-in for the object database's query: the root is constrained to a collection name, descended members to values.
package org.openmobileis.database.fastobjectdb.db.query.soda;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

import org.odbms.Constraint;
import org.odbms.ObjectSet;
import org.odbms.Query;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.database.fastobjectdb.FastObjectDB;

public class FODBSodaQuery implements Query, Constraint {
    private final FastObjectDB db;
    private final String member;
    private final ArrayList<FODBSodaQuery> children = new ArrayList<FODBSodaQuery>();
    private String collection;
    private Object value;
    private boolean constrained;

    public FODBSodaQuery(FastObjectDB db) {
        this(db, null);
    }

    private FODBSodaQuery(FastObjectDB db, String member) {
        this.db = db;
        this.member = member;
    }

    public Constraint constrain(Object o) {
        if (member == null) {
            collection = (String) o;
        } else {
            value = o;
            constrained = true;
        }
        return this;
    }

    public Query descend(String m) {
        FODBSodaQuery q = new FODBSodaQuery(db, m);
        children.add(q);
        return q;
    }

    public Constraint equal() {
        return this;
    }

    public ObjectSet execute() throws DatabaseException {
        Array found = new Array();
        for (Object o : db.getObjects(collection)) {
            if (matches(o)) found.add(o);
        }
        return new FODBSodaObjectSet(found);
    }

    private boolean matches(Object o) {
        Object v = member == null ? o : getMemberValue(o, member);
        if (constrained && !Objects.equals(v, value)) return false;
        for (FODBSodaQuery c : children) {
            if (!c.matches(v)) return false;
        }
        return true;
    }

    /** The value of a field, or of a getter when the member is written "name()". */
    public static Object getMemberValue(Object o, String member) {
        if (o == null) return null;
        try {
            if (member.endsWith("()")) {
                Method m = o.getClass().getMethod(member.substring(0, member.length() - 2));
                m.setAccessible(true);
                return m.invoke(o);
            }
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(member);
                    f.setAccessible(true);
                    return f.get(o);
                } catch (NoSuchFieldException e) {
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read " + member + " of " + o.getClass().getName(), e);
        }
        throw new IllegalArgumentException("No member " + member + " in " + o.getClass().getName());
    }
}
