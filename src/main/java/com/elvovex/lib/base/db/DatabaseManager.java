package com.elvovex.lib.base.db;

import com.elvovex.lib.base.db.liquibase.ReplacingClassLoaderResourceAccessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import liquibase.Liquibase;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

/**
 * Manages the handling of database connections on a system wide basis.
 * 
 */
public final class DatabaseManager {

	// no instances
	private DatabaseManager() {
	}
	
	// all known handlers
	private static Map<String, DatabaseHandler> handlers = new HashMap<String, DatabaseHandler>();
	
	/**
	 * Registers a new database handler for future use with the DatabaseManager.<br>
	 */
	public static void putHandler(String database, DatabaseHandler handler) {
		// Replaces any handler already registered under the same name.
		handlers.put(database, handler);
	}

	/**
	 * Returns a database handler for a given database name.<br>
	 */
	public static DatabaseHandler getHandler(String database) {
		// Null for unknown names, so getConnection and createTable then fail with a
		// NullPointerException.
		return handlers.get(database);
	}

	/**
	 * Closes the database (pool). All connections become invalid.<br>
	 */
	public static void close() throws SQLException {
		// close all database handlers
		for (Map.Entry<String, DatabaseHandler> entry : handlers.entrySet()) {
			// An exception from one handler stops the loop, leaving the later handlers open and
			// the map uncleared.
			entry.getValue().close();
		}
		// remove from list
		handlers.clear();
	}
	
	/**
	 * Creates a new connection to the database.<br>
	 */
	public static Connection getConnection(String database, boolean write) throws SQLException {
		// The write flag is passed through so the handler can choose a different connection.
		return handlers.get(database).getConnection(write);
	}
	
	/**
	 * Create or update the default STORE database tables. This method will check whether the 
	 * tables already exist and update when necessary. Safe to be called at every startup.
	 * Make sure the SQL user has the necessary rights to create or alter the tables!
	 */
	public static void createDefaults(String database, boolean forceUnlock) throws SQLException {
		// figure out proper package directory for database.xml
		String path = DatabaseManager.class.getPackage().getName().replace('.', '/') + "/database.xml";

		// create connection
		JdbcConnection connection = null;
		try {
			// Wraps any failure, including an unknown database name, as an SQLException with the
			// cause attached.
			connection = new JdbcConnection(getConnection(database, true));
		} catch (Exception e) {
			throw (SQLException) new SQLException().initCause(e);
		}
			
		// apply Liquibase changes to database
		try {
			Liquibase liquibase = new Liquibase(path, new ClassLoaderResourceAccessor(), DatabaseFactory.getInstance().findCorrectDatabaseImplementation(connection));
			// Clears a lock left by an earlier run that was interrupted; without it, update can
			// block or fail on a stale lock.
			if (forceUnlock) liquibase.forceReleaseLocks();
			// Null context runs every changeset; ones already applied are skipped, so repeat calls
			// are harmless.
			liquibase.update(null);
		} catch (Exception e) {
			throw (SQLException) new SQLException().initCause(e);
		} finally {
			// Closing errors are swallowed so they never hide the update result or exception.
			if (connection != null) try {connection.close();} catch (Exception e) {/* silent */}
		}			
	}
	
	
	/**
	 * Create or update a database table. This method will check whether the 
	 * table already exists and update when necessary. Safe to be called at every startup.
	 */
	public static void createTable(String database, String path, String table) throws SQLException {
		// create connection
		JdbcConnection connection = null;
		try {
			connection = new JdbcConnection(getConnection(database, true));
		} catch (Exception e) {
			throw (SQLException) new SQLException().initCause(e);
		}
			
		// apply Liquibase changes to database
		try {
			// insert the "(table)" literal before the file extension of the path
			int sep = path.lastIndexOf(".");
			// For example "x/account.xml" with table "user" becomes "x/account(user).xml". A path
			// with no "." makes sep -1 and substring throws.
			String globalTablePath = path.substring(0, sep) + "(" + table + ")" + path.substring(sep);
			Liquibase liquibase = new Liquibase(globalTablePath, new ReplacingClassLoaderResourceAccessor(), DatabaseFactory.getInstance().findCorrectDatabaseImplementation(connection));
			// Lets the changelog refer to the table name as a parameter, so one file serves many
			// tables.
			liquibase.setChangeLogParameter("table.name", table);
			liquibase.update(null);
		} catch (Exception e) {
			throw (SQLException) new SQLException().initCause(e);
		} finally {
			if (connection != null) try {connection.close();} catch (Exception e) {/* silent */}
		}
	}

	/**
	 * Closes all parameters in the order result, statement, and, lastly, connection. This will typically
	 * only be used internally by the library as form your code this can lead to leaking connections.
	 */
	public static void closeResources(ResultSet result, Statement statement, Connection connection) {
		// close the result?
		if (result != null) {
			// Each close is attempted independently, so one failure does not leave the later
			// resources open.
			try {
				result.close();
			} catch (SQLException e) {
				// silent
			}
		}

		// close the statement?
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// silent
			}
		}

		// close the connection?
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				// silent
			}
		}
	}

}
