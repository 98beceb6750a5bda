// Stand-in for the framework's AbstractQueryManager: runs SQL whose '%n%' markers are replaced by params[n].
package org.openmobileis.common.util.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openmobileis.common.util.exception.DatabaseException;

public abstract class AbstractQueryManager {
    private static final Pattern MARKER = Pattern.compile("%(\\d+)%");
    private ManagerDB dbManager;

    public void registerManagerDB(ManagerDB manager) {
        this.dbManager = manager;
    }

    public ManagerDB getDbManager() {
        return dbManager;
    }

    /** The result stays open until the caller's garbageOpenedConnection(). */
    public ResultSet executeQuery(String sql, String[] params) throws DatabaseException {
        try {
            return dbManager.getConnection().createStatement().executeQuery(fill(sql, params));
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    public int executeUpdate(String sql, String[] params) throws DatabaseException {
        try {
            return dbManager.getConnection().createStatement().executeUpdate(fill(sql, params));
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    private static String fill(String sql, String[] params) {
        if (params == null) return sql;
        Matcher m = MARKER.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(params[Integer.parseInt(m.group(1))])));
        m.appendTail(sb);
        return sb.toString();
    }
}
