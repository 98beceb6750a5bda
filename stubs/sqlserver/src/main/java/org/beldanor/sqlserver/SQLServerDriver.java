// Stands in for SQL Server and its JDBC driver: takes the server web app's URLs and SQL, stores each database in an H2 file.
package org.beldanor.sqlserver;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URLs: jdbc:sqlserver://host:port[;DatabaseName=db;...] or jdbc:microsoft:sqlserver://... (host and port name this
 * machine's stand-in and are not used). Without DatabaseName the connection is to "master". Files go to the folder
 * named by the system property sqlserver.data, else the working directory.
 */
public class SQLServerDriver implements Driver {

	private static final String H2_OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	private static final Pattern CREATE_DB = Pattern.compile("\\s*CREATE\\s+DATABASE\\s+\\[?(\\w+)\\]?\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern DAY_FIRST = Pattern.compile("(\\d{2})/(\\d{2})/(\\d{4}) (\\d{2}:\\d{2}:\\d{2})");
	private static final Pattern NAME = Pattern.compile("\\w+");

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && (url.startsWith("jdbc:sqlserver://") || url.startsWith("jdbc:microsoft:sqlserver://"));
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String db = "master";
		String[] parts = url.split(";");
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			// Only the URL is searched for DatabaseName, while the Microsoft driver also takes it
			// from the Properties argument.
			if (eq > 0 && parts[i].substring(0, eq).trim().equalsIgnoreCase("DatabaseName")) db = parts[i].substring(eq + 1).trim();
		}
		if (!NAME.matcher(db).matches()) throw new SQLException("Invalid database name: " + db);
		Connection con = open(db, info, !db.equals("master"));
		if (db.equals("master")) {
			Statement st = con.createStatement();
			st.execute("CREATE SCHEMA IF NOT EXISTS dbo; CREATE TABLE IF NOT EXISTS dbo.sysdatabases(name VARCHAR(128) PRIMARY KEY); MERGE INTO dbo.sysdatabases KEY(name) VALUES('master')");
			st.close();
		}
		return (Connection) wrap(con, Connection.class, info);
	}

	private static Connection open(String db, Properties info, boolean mustExist) throws SQLException {
		String dir = System.getProperty("sqlserver.data", System.getProperty("user.dir"));
		String url = "jdbc:h2:file:" + new File(dir, db).getAbsolutePath() + H2_OPTIONS + (mustExist ? ";IFEXISTS=TRUE" : "");
		try {
			return DriverManager.getConnection(url, info);
		} catch (SQLException e) {
			if (mustExist && !new File(dir, db + ".mv.db").exists()) throw new SQLException("Cannot open database \"" + db + "\" requested by the login.", e);
			throw e;
		}
	}

	/** CREATE DATABASE: records the name in master.dbo.sysdatabases and creates the database's file. */
	private static void createDatabase(String db, Properties info) throws SQLException {
		try (Connection master = open("master", info, false); PreparedStatement ps = master.prepareStatement("INSERT INTO dbo.sysdatabases(name) VALUES(?)")) {
			ps.setString(1, db);
			try {
				ps.executeUpdate();
			} catch (SQLException e) {
				throw new SQLException("Database '" + db + "' already exists.", e);
			}
			open(db, info, false).close();
		}
	}

	/** Rewrites what H2 reads otherwise: [type] brackets outside literals, and dd/MM/yyyy HH:mm:ss literals. */
	static String translate(String sql) {
		StringBuilder out = new StringBuilder();
		int i = 0, n = sql.length();
		while (i < n) {
			int q = sql.indexOf('\'', i);
			if (q < 0) q = n;
			out.append(sql.substring(i, q).replaceAll("\\[(\\w+)\\]", "$1"));
			if (q == n) break;
			int e = q + 1;
			for (; e < n; e++) {
				if (sql.charAt(e) != '\'') continue;
				if (e + 1 < n && sql.charAt(e + 1) == '\'') e++;
				else break;
			}
			String lit = sql.substring(q + 1, Math.min(e, n));
			Matcher m = DAY_FIRST.matcher(lit);
			out.append('\'').append(m.matches() ? m.replaceFirst("$3-$2-$1 $4") : lit);
			if (e < n) out.append('\'');
			i = e + 1;
		}
		return out.toString();
	}

	private static Object wrap(Object target, Class<?> type, Properties info) {
		InvocationHandler h = (proxy, m, args) -> {
			String name = m.getName();
			if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("execute") || name.equals("addBatch")
					|| name.startsWith("prepare") || name.equals("nativeSQL"))) {
				Matcher c = CREATE_DB.matcher((String) args[0]);
				if (type == Statement.class && c.matches() && !name.equals("addBatch")) {
					createDatabase(c.group(1), info);
					return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == long.class ? (Object) 0L : (Object) 0;
				}
				args[0] = translate((String) args[0]);
			}
			try {
				Object r = m.invoke(target, args);
				return name.equals("createStatement") ? wrap(r, Statement.class, info) : r;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// Describes no connection properties, unlike the Microsoft driver, which returns one entry
		// for each property it supports.
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		// This stub always reports version 1.0, while the Microsoft driver reports its own release
		// numbers.
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return Logger.getLogger("org.beldanor.sqlserver");
	}
}
