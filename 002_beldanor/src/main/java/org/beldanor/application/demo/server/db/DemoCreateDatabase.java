/*
 * Creates a named database on a server only when no database of that name exists yet.
 * createDatabaseIfNotExist builds a JDBC URL, opens one connection, checks the SQL Server catalog
 * for the name, runs CREATE DATABASE only if it is absent, logs which case happened, and closes
 * the connection in every case.
 */
package org.beldanor.application.demo.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.openmobileis.common.util.exception.DatabaseException;
import org.openmobileis.common.util.log.LogManager;

public class DemoCreateDatabase {

	private Connection createDbConnection(String driver, String url, String user, String password) throws ClassNotFoundException, SQLException {
		
		 // Charge le driver
        Class.forName(driver);

        // Se connecte à la base
        return DriverManager.getConnection(url, user,password);
     
		
		
	}
	
	/**
	 * Returns true when the master catalog has at least one row whose name equals databaseName
	 * exactly; the name is bound as a query parameter.
	 */
	private boolean isDatabaseExist(String databaseName,Connection con) throws SQLException{
	
	
		 PreparedStatement stmt = con.prepareStatement("SELECT name FROM master.dbo.sysdatabases where name=?");
		 stmt.setString(1, databaseName);
		  ResultSet result = stmt.executeQuery();
		
		  boolean ret=result.next();
		  result.close();
		 return ret;
	}
	
	/**
	 * The name goes straight into the statement text, so it must already be a usable database
	 * identifier.
	 */
	private void createDatabase(String databaseName,Connection con) throws SQLException{
		 Statement stmt = con.createStatement();
		 
		  stmt.executeUpdate(new StringBuffer("CREATE DATABASE ").append( databaseName).toString());
		  stmt.close();
	}
	
	
	
	public void createDatabaseIfNotExist(String databaseName,String dbDriver, String dbServer, String dbHost, String dbDefaultPort, String dbLogin, String dbPassword) throws DatabaseException{
		
	String url = new StringBuffer(String.valueOf(dbServer)).append("://").append(dbHost).append(":").append(dbDefaultPort).toString();
	
	try {
		Connection con= createDbConnection(dbDriver,url,  dbLogin,  dbPassword);
		try{
			
		if(!isDatabaseExist(databaseName, con)){
			createDatabase(databaseName,con);
			 LogManager.traceInfo(0,new StringBuffer("Create Database : ").append(databaseName).toString() );
		}
		else
		{
			LogManager.traceInfo(0,new StringBuffer("Database : ").append(databaseName).append(" already exist").toString() );			
		}
		
		}
		finally{
			// Runs whether the check or the creation succeeds or throws, so the connection is
			// released either way.
			con.close();
		}
	

		

	}catch (Throwable ex) {
		throw new DatabaseException(ex);
	}
	
	
	}
	
	
}
