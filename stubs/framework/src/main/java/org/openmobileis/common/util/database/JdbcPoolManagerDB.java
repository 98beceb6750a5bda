// Stand-in for the framework's JDBC pool: connections from java.sql.DriverManager, reused per thread and between threads.
package org.openmobileis.common.util.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

import org.openmobileis.common.util.exception.DatabaseException;

/** idleTimeout and checkoutTimeout are in seconds; maxConns, idleTimeout or maxCheckout of 0 or less means no limit. */
public class JdbcPoolManagerDB extends ManagerDB {
    private final String name, url, login, password;
    private final int maxConns, idleTimeout, checkoutTimeout, maxCheckout;
    private final LinkedList<Pooled> idle = new LinkedList<Pooled>();
    private final ThreadLocal<Pooled> held = new ThreadLocal<Pooled>();
    private int open;

    private static class Pooled {
        Connection con;
        int checkouts;
        long lastUse;
    }

    public JdbcPoolManagerDB(String name, String driver, String url, String login, String password, int monitorInterval,
            int maxConns, int idleTimeout, int checkoutTimeout, int maxCheckout, String shutdownQuery) throws DatabaseException {
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw new DatabaseException(e);
        }
        this.name = name;
        this.url = url;
        this.login = login;
        this.password = password;
        this.maxConns = maxConns;
        this.idleTimeout = idleTimeout;
        this.checkoutTimeout = checkoutTimeout;
        this.maxCheckout = maxCheckout;
    }

    public Connection getConnection() throws DatabaseException {
        Pooled p = held.get();
        if (p == null) {
            p = checkout();
            held.set(p);
        }
        return p.con;
    }

    private synchronized Pooled checkout() throws DatabaseException {
        long end = System.currentTimeMillis() + checkoutTimeout * 1000L;
        try {
            while (true) {
                while (!idle.isEmpty()) {
                    Pooled p = idle.removeFirst();
                    if ((idleTimeout > 0 && System.currentTimeMillis() - p.lastUse > idleTimeout * 1000L) || p.con.isClosed()) {
                        close(p);
                        continue;
                    }
                    p.checkouts++;
                    return p;
                }
                if (maxConns <= 0 || open < maxConns) {
                    Pooled p = new Pooled();
                    p.con = DriverManager.getConnection(url, login, password);
                    p.checkouts = 1;
                    open++;
                    return p;
                }
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) throw new DatabaseException("No free connection in pool " + name);
                wait(wait);
            }
        } catch (SQLException e) {
            throw new DatabaseException(e);
        } catch (InterruptedException e) {
            throw new DatabaseException(e);
        }
    }

    public void garbageOpenedConnection() {
        Pooled p = held.get();
        if (p == null) return;
        held.remove();
        synchronized (this) {
            if (maxCheckout > 0 && p.checkouts >= maxCheckout) {
                close(p);
            } else {
                p.lastUse = System.currentTimeMillis();
                idle.addLast(p);
            }
            notifyAll();
        }
    }

    private void close(Pooled p) {
        open--;
        try {
            p.con.close();
        } catch (SQLException e) {
        }
    }
}
