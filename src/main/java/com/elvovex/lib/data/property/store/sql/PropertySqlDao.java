/*
 * Stores string properties in one SQL table of key and value columns, reached through
 * DatabaseManager by database name. setup creates the table from an XML description located by
 * this class's package. get, set and remove each open their own connection, run prepared
 * statements with key and value as bound parameters, and close everything in finally. Every
 * failure, SQL or otherwise, is rethrown as an IOException whose cause is the original exception.
 */
package com.elvovex.lib.data.property.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.data.property.store.PropertyDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implements a property dao.
 */
public class PropertySqlDao implements PropertyDao {
	
	private String database;
	private String table;

	public PropertySqlDao(final String database) {
		this(database, "t_property");
	}
	
	public PropertySqlDao(final String database, final String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		try {
			// Turns the package name into a resource path, so the description is looked up as
			// com/elvovex/lib/data/property/store/sql/property.xml.
			String path = getClass().getPackage().getName().replace('.', '/');
			DatabaseManager.createTable(database, path + "/property.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, hence the cast back to IOException.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	@Override
	public String get(final String key) throws IOException {
	    Connection connection = null;
	    PreparedStatement statement = null;
	    ResultSet result = null;
	    try {
	    	// get readable connection
	    	connection = DatabaseManager.getConnection(database, false);

	    	// get the property data for this key
	    	statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE prop_key = ?");
	    	// The table name is concatenated because SQL identifiers can't be bound, but the key
	    	// is bound, so symbols in it reach the query unchanged.
	    	statement.setString(1, key);
	    	result = statement.executeQuery();
	    	// No row yields null; if several rows share a key, only the first row's value is
	    	// returned.
	    	if (!result.next()) {
	    		return null;
	    	} else {
	    		// return the property value for the given key
	    		return result.getString("prop_value");
	    	}	    	

	    } catch (final Exception e) {
	      // Catching Exception also wraps runtime failures, such as a failing connection lookup,
	      // into IOException.
	      throw (IOException) new IOException().initCause(e);
	    } finally {
	      // Runs on both return paths and on failure; the locals start as null, so whatever was
	      // not opened is passed as null.
	      DatabaseManager.closeResources(result, statement, connection);
	    }
	}
	
	@Override
	public void set(final String key, final String value) throws IOException {
	    Connection connection = null;
	    PreparedStatement statement = null;
	    ResultSet result = null;
		try {
	    	// get writable connection
	    	connection = DatabaseManager.getConnection(database, true);

	    	// check if property data information for this key does exist
	    	statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE prop_key = ?");
	    	statement.setString(1, key);
	    	result = statement.executeQuery();
	    	// Chooses among update, delete and insert from whether a row exists: a value for a
	    	// missing key inserts, null for an existing key deletes, and null for a missing key
	    	// changes nothing.
	    	if (result.next()) {
	    		// exists. replace the value
	    		if (value != null) {
		    		statement = connection.prepareStatement("UPDATE " + table() + " SET prop_value = ? WHERE prop_key = ?");
		    		statement.setString(1, value);
		    		statement.setString(2, key);
		    		statement.executeUpdate();
	    		} else {
	    			// with a null value, we remove the record
		    		statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE prop_key = ?");
		    		statement.setString(1, key);
		    		statement.executeUpdate();
	    		}
	    	} else {
	    		// does not exist yet. create with this value
	    		if (value != null) {
	    			statement = connection.prepareStatement("INSERT INTO " + table() + " (prop_key, prop_value ) VALUES (?, ?)");
	    			statement.setString(1, key);
	    			statement.setString(2, value);
	    			statement.executeUpdate();
	    		}
	    	}

		} catch (final Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void remove(final String key) throws IOException {
	    Connection connection = null;
	    PreparedStatement statement = null;
	    
	    try {
	    	// get a writable connection
	    	connection = DatabaseManager.getConnection(database, true);

	    	// delete the data, if any
	    	statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE prop_key = ?");
	    	statement.setString(1, key);
	    	// Deleting a key with no row affects no rows and raises no error.
	    	statement.executeUpdate();
	    	
	    } catch (final Exception e) {
	      throw (IOException) new IOException().initCause(e);
	    } finally {
	      // No result set is opened here, so null is passed in its place.
	      DatabaseManager.closeResources(null, statement, connection);
	    }
	}

}
