/*
 * Stores Exchange records in one SQL table and reads them back, taking a connection from
 * DatabaseManager for each call and releasing it in a finally block. setup creates the table from
 * an XML schema, and the other methods assume that table already exists. Names are unique
 * regardless of case: create and update query for a clash before writing. The exchange type is
 * stored as its enum ordinal, and each read turns that number back into a constant. Every failure,
 * a duplicate name included, reaches the caller as an IOException whose cause holds the original
 * exception.
 */
package com.elvovex.lib.cash.order.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeList;
import com.elvovex.lib.cash.order.model.ExchangeType;
import com.elvovex.lib.cash.order.store.ExchangeDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** 
 * SQL implementation of the exchange DAO. 
 */
public class ExchangeSqlDao implements ExchangeDao {

	/**
	 * Name passed to DatabaseManager to choose which database the connections and table creation
	 * use.
	 */
	private String database;
	/**
	 * Concatenated directly into every SQL string below, so it must be a valid table identifier
	 * for the database.
	 */
	private String table;
	
	public ExchangeSqlDao(String database) {
		this(database, "t_exchange"); // default table name
	}

	public ExchangeSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		try {
			// The schema file is looked up under the package path of the runtime class, e.g.
			// com/elvovex/lib/cash/order/store/sql/exchange.xml for this class.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.','/') + "/exchange.xml", table);
		} catch (SQLException e) {
			// The IOException carries no message of its own; callers find the SQL error through
			// getCause().
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;			
		}
	}
	
	public String table() {
		return table;
	}
	
	@Override
	public void create(Exchange object) throws IOException {
		// get connection
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
	
			// does such exchange already exist?
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ?");
			// Comparing lowered values on both sides makes "Alpha" and "ALPHA" count as the same
			// name.
			statement.setString(1, object.getName().toLowerCase()); // map to lower case
			
			result = statement.executeQuery();
			if (result.next()) {
				// Thrown inside the try, so the catch below wraps it and callers receive an
				// IOException whose cause is this IllegalArgumentException.
				throw new IllegalArgumentException("error.ExchangeNameAlreadyTaken[i18n]: The exchange name is already taken.");
			}
			
			// does the exchange have an ID?
			if (object.getId() > 0) {
				// add the exchange while preserving the ID
				statement = connection.prepareStatement("INSERT INTO " + this.table() + " (id, name, enabled, exchange_type, exchange_account ) VALUES (?, ?, ?, ?, ?)");
				// An ID above zero is written as given, so an exchange with ID 7 is stored with ID
				// 7; zero or a negative ID takes the branch that lets the database assign one.
				statement.setLong(1, object.getId());
				statement.setString(2, object.getName());
				statement.setBoolean(3, object.isEnabled());
				// Storing the ordinal ties each stored row to the enum's declaration order, so
				// reordering ExchangeType constants changes what existing rows read back as.
				statement.setInt(4, object.getExchangeType().ordinal());
				statement.setString(5, object.getExchangeAccount());
				
				statement.executeUpdate();
			} else {
				// add the exchange
				statement = connection.prepareStatement("INSERT INTO " + this.table() + " (name, enabled, exchange_type, exchange_account ) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setString(1, object.getName());
				statement.setBoolean(2, object.isEnabled());
				statement.setInt(3, object.getExchangeType().ordinal());
				statement.setString(4, object.getExchangeAccount());
		
				statement.executeUpdate();
				
				// get the generated ID and update the object
				result = statement.getGeneratedKeys();
				// The insert adds exactly one row, so the code reads the first generated-key row
				// without checking the result of next().
				result.next();
				// The caller's object is changed in place, so after create it carries the
				// database-assigned ID.
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void update(Exchange object) throws IOException {
		// get connection
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, true);
	
			// does another exchange with such name already exist?
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ? AND id <> ?");
			statement.setString(1, object.getName().toLowerCase()); // map to lower case
			// Excluding the exchange's own id lets an update keep its current name; only a
			// different row with that name is a clash.
			statement.setLong(2, object.getId());
			
			result = statement.executeQuery();
			if (result.next()) {
				throw new IllegalArgumentException("error.ExchangeNameAlreadyTaken[i18n]: The exchange name is already taken.");
			}
			
			// update
			statement = connection.prepareStatement("UPDATE " + this.table() + " SET name = ?, enabled = ?, exchange_type = ?, exchange_account = ? WHERE id = ?");
			statement.setString(1, object.getName());
			statement.setBoolean(2, object.isEnabled());
			statement.setInt(3, object.getExchangeType().ordinal());
			statement.setString(4, object.getExchangeAccount());
			// Rows are matched on id alone; if no row has this id, no row changes and no error is
			// raised.
			statement.setLong(5, object.getId());
			
			statement.executeUpdate();
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void remove(Exchange object) throws IOException {
		// get connection		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
	
			// remove
			statement = connection.prepareStatement("DELETE FROM " + this.table() + " WHERE id = ?");
			// Only the id is used, so the other fields of the passed object don't affect which row
			// is deleted.
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public Exchange get(long id) throws IOException {
		// get connection	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		// create object
		Exchange object;

		try {
			// The false flag here and in the other read methods differs from the true passed by
			// create, update and remove.
			connection = DatabaseManager.getConnection(database, false);
	
			// retrieve
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id = ?");
			statement.setLong(1, id);
			
			result = statement.executeQuery();
			
			// map to object
			if (result.next() == false) {
				// not found!
				return null;
			} else {
				object = new Exchange();
				// The id comes from the argument rather than from the row, since the query matched
				// on that value.
				object.setId(id);
				object.setName(result.getString("name"));
				object.setEnabled(result.getBoolean("enabled"));
				// A stored number outside the enum's range throws when indexing values(), and the
				// catch turns that into an IOException.
				object.setExchangeType(ExchangeType.values()[result.getInt("exchange_type")]); // ordinal based
			   object.setExchangeAccount(result.getString("exchange_account"));
			}
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(result, statement, connection);
		}
		
		return object;
	}
	
	@Override
	public Exchange get(String name) throws IOException {
		// get connection	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		// create object
		Exchange object;

		try {
			connection = DatabaseManager.getConnection(database, false);
	
			// retrieve
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ?");
			// The lookup ignores case, so get("alpha") finds an exchange stored as "Alpha"; only
			// the first row read is used.
			statement.setString(1, name.toLowerCase()); // map to lower case
			
			result = statement.executeQuery();
			
			// map to object
			if (result.next() == false) {
				// not found!
				return null;
			} else {
				object = new Exchange();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				object.setEnabled(result.getBoolean("enabled"));
				object.setExchangeType(ExchangeType.values()[result.getInt("exchange_type")]); // ordinal based
			   object.setExchangeAccount(result.getString("exchange_account"));
			}
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(result, statement, connection);
		}
		
		return object;
	}	

	@Override
	public ExchangeList list(long start, long limit) throws IOException {
		// get connection	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			// create list
			ExchangeList list = new ExchangeList();
	
			// retrieve
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			// LIMIT is bound first and OFFSET second, matching the placeholder order; start 20
			// with limit 10 returns the 21st to 30th rows by ascending id.
			statement.setLong(1, limit);
			statement.setLong(2, start); // 0 based
			
			result = statement.executeQuery();
			
			// map to object
			while (result.next()) {
				Exchange object = new Exchange();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				object.setEnabled(result.getBoolean("enabled"));
				object.setExchangeType(ExchangeType.values()[result.getInt("exchange_type")]); // ordinal based
		      object.setExchangeAccount(result.getString("exchange_account"));
				
				// An empty table or an offset past the end leaves the list empty instead of
				// returning null.
				list.add(object);
			}

			return list;
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public long size() throws IOException {
		// get connection	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
						
			// retrieve that returns the total number
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + this.table());
			result = statement.executeQuery();

			// return result
			result.next();
			// A count query always returns one row, so next() isn't checked; an empty table yields
			// 0.
			return result.getLong("size");
		} catch (Exception e) {
			// translate exception
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		} finally {
			// release database resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
