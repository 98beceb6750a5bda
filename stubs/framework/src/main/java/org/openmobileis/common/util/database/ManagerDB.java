// Stand-in for the framework's ManagerDB: the registered source of JDBC connections.
package org.openmobileis.common.util.database;

import java.sql.Connection;

import org.openmobileis.common.util.exception.DatabaseException;

public abstract class ManagerDB {
    private static ManagerDB manager;

    public static void registerManager(ManagerDB m) {
        manager = m;
    }

    public static ManagerDB getManager() {
        return manager;
    }

    /** The calling thread's connection, kept for it until garbageOpenedConnection(). */
    public abstract Connection getConnection() throws DatabaseException;

    /** Gives back the connection the calling thread holds. */
    public abstract void garbageOpenedConnection();
}
