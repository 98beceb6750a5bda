// Stand-in for the framework's object database: named collections of one class each, kept in memory and saved to a file after each change.
package org.openmobileis.database.fastobjectdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.odbms.Query;
import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.database.fastobjectdb.db.query.soda.FODBSodaQuery;

public class FastObjectDB {
    private static class Collection implements Serializable {
        private static final long serialVersionUID = 1L;
        Class<?> type;
        ArrayList<FODBStringIndexDescriptor> indexes = new ArrayList<FODBStringIndexDescriptor>();
        ArrayList<Object> objects = new ArrayList<Object>();
    }

    private final File file;
    private HashMap<String, Collection> collections = new HashMap<String, Collection>();

    @SuppressWarnings("unchecked")
    public FastObjectDB(File file) throws DatabaseException {
        this.file = file;
        if (!file.exists()) return;
        try (ObjectInputStream in = new AppObjectInputStream(new FileInputStream(file))) {
            collections = (HashMap<String, Collection>) in.readObject();
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    public synchronized boolean isCollectionExist(String name) {
        return collections.containsKey(name);
    }

    public synchronized void createCollection(String name, Class<?> type) throws DatabaseException {
        if (collections.containsKey(name)) throw new DatabaseException("Collection " + name + " already exists");
        Collection c = new Collection();
        c.type = type;
        collections.put(name, c);
        save();
    }

    public synchronized void addIndex(String name, FODBStringIndexDescriptor index) throws DatabaseException {
        collection(name).indexes.add(index);
        save();
    }

    public synchronized void add(String name, Object o) throws DatabaseException {
        Collection c = collection(name);
        if (!c.type.isInstance(o)) throw new DatabaseException(o.getClass().getName() + " does not belong to collection " + name);
        if (!c.indexes.isEmpty() && find(c, o) >= 0) throw new DatabaseException("An object with this key is already in " + name);
        c.objects.add(o);
        save();
    }

    public synchronized void replace(String name, Object o) throws DatabaseException {
        Collection c = collection(name);
        int i = find(c, o);
        if (i < 0) throw new DatabaseException("No object to replace in " + name);
        c.objects.set(i, o);
        save();
    }

    public synchronized boolean delete(String name, Object o) throws DatabaseException {
        Collection c = collection(name);
        int i = find(c, o);
        if (i < 0) return false;
        c.objects.remove(i);
        save();
        return true;
    }

    public Query query() {
        return new FODBSodaQuery(this);
    }

    /** The objects of a collection, for the queries. */
    public synchronized Object[] getObjects(String name) throws DatabaseException {
        return collection(name).objects.toArray();
    }

    private Collection collection(String name) throws DatabaseException {
        Collection c = collections.get(name);
        if (c == null) throw new DatabaseException("No collection " + name);
        return c;
    }

    /** Objects are the same when their first index key is equal, or when equal() says so if there is no index. */
    private int find(Collection c, Object o) {
        for (int i = 0; i < c.objects.size(); i++) {
            Object other = c.objects.get(i);
            if (c.indexes.isEmpty() ? o.equals(other) : Objects.equals(key(c, o), key(c, other))) return i;
        }
        return -1;
    }

    private static Object key(Collection c, Object o) {
        return FODBSodaQuery.getMemberValue(o, c.indexes.get(0).getMember());
    }

    private void save() throws DatabaseException {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(collections);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DatabaseException(e);
        }
    }

    /** Reads the web app's classes through the thread's class loader. */
    private static class AppObjectInputStream extends ObjectInputStream {
        AppObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
