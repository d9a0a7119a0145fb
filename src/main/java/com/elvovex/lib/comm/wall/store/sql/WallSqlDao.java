/*
 * Stores wall messages in one SQL table, reached through the named database and `DatabaseManager`,
 * and rebuilds `WallMessage` objects from its rows. Each method opens its own connection, runs a
 * single prepared statement and passes the result set, statement and connection to
 * `DatabaseManager.closeResources` in a `finally` block, so no JDBC state is kept between calls.
 * Rows are grouped by a `ref_id`: `append`, `clear`, `list` and `size` take that ref, while
 * `update`, `remove` and `get` work on the message id alone. Every failure, including a
 * `SQLException` or a null account or text, is rethrown as an `IOException` whose cause is the
 * original exception.
 */
package com.elvovex.lib.comm.wall.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.comm.wall.store.WallDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * SQL implementation of wall messages data access object.
 * 
 */
public class WallSqlDao implements WallDao {

	/**
	 * Name of the database handed to `DatabaseManager` for every connection and for table
	 * creation.
	 */
	private String database;
	/**
	 * Table name joined into each SQL string, because JDBC parameters can bind values but not
	 * table names; it defaults to "t_wall".
	 */
	private String table;
	
	/** Default constructor using default table name. */
	public WallSqlDao(String database) {
		this(database, "t_wall");
	}
	
	/** Constructor using a custom table name for message table. */
	public WallSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	/** Indicates this storage should be setup (typically database tables created) for use. */
	public void setup() throws IOException {
		try {
			// The schema resource path comes from this class's package, so here it resolves to
			// "com/elvovex/lib/comm/wall/store/sql/wall.xml".
			String schemaResource = this.getClass().getPackage().getName().replace('.', '/') + "/" + "wall.xml";
			DatabaseManager.createTable(database, schemaResource, table);
		} catch (SQLException e) {
			// `initCause` returns `Throwable`, so the cast is needed to throw it as an
			// `IOException`; the same pattern appears in every method below.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/** Convenient way to fetch table name in sub-classes. */
	public String table() {
		return table;
	}

	/** Appends an object with a new id to the store. */
	public void append(long ref, WallMessage object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// `RETURN_GENERATED_KEYS` asks the driver to return the new row's id, which is read
			// back after the insert.
			statement = connection.prepareStatement("INSERT INTO " + table() + " (ref_id, account, date_time, message ) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			// execute insert SQL statement
			statement.setLong(1, ref);
			statement.setLong(2, object.getAccount().getId());
			statement.setTimestamp(3, new Timestamp(object.getDateTime().getTimestamp()));
			// Text longer than 255 characters is cut to its first 255, so a 300-character message
			// is stored as characters 0 to 254; shorter text is stored unchanged.
			statement.setString(4, object.getText().length() > 255 ? object.getText().substring(0, 255) : object.getText());
			statement.executeUpdate();
			// get generated id
			result = statement.getGeneratedKeys();
			// An insert that succeeds yields one generated key, so `next` is called without
			// checking its result, and that id is written back into the caller's object.
			result.next();
			object.setId(result.getLong(1));
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/** Updates a store with a existing object id. */
	public void update(WallMessage object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// `ref_id` is not in the `SET` list, so an update never moves a message to another
			// ref.
			statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, date_time = ?, message = ? WHERE id = ?");
			// execute update SQL statement
			statement.setLong(1, object.getAccount().getId());
			statement.setTimestamp(2, new Timestamp(object.getDateTime().getTimestamp()));
			// The same 255-character cut as in `append` applies, so a text edited past that length
			// is stored shortened.
			statement.setString(3, object.getText().length() > 255 ? object.getText().substring(0, 255) : object.getText());
			statement.setLong(4, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// No result set is opened for an update, so null is passed in its place.
			DatabaseManager.closeResources(null, statement, connection);
		}		
	}

	/** Removes a store with an existing object id. */
	public void remove(WallMessage object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Only the id of the given object is used; its other fields are ignored.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}				
	}

	/**
	 * Looks up one row by primary key and returns null when nothing matches; the `ref_id` column
	 * is not copied into the message.
	 */
	public WallMessage get(long id) throws IOException {
		// create database connection
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			if (result.next()) {
				WallMessage object = new WallMessage();
				object.setId(id);
				// Only the account id is stored in the table, so the `Account` is rebuilt from
				// that id with null for its second argument.
				object.setAccount(new Account(result.getLong("account"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setText(result.getString("message"));
				return object;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}				
	}

	/** Clears this store of all messages. */
	public void clear(long ref) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Only rows with the given `ref_id` are deleted; messages under other refs stay.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE ref_id = ?");
			statement.setLong(1, ref);
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}						
	}

	/** Gets a wall messages list of messages for the given ref. id. */
	public WallMessageList list(long ref, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			WallMessageList list = new WallMessageList();
			// Rows come newest first; `start` is the offset and `limit` the page size, so start=20
			// and limit=10 return the 21st to 30th newest messages for the ref.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE ref_id = ? ORDER BY date_time DESC LIMIT ? OFFSET ?");
			statement.setLong(1, ref);
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			while (result.next()) {
				WallMessage object = new WallMessage();
				object.setId(result.getLong("id"));
				object.setAccount(new Account(result.getLong("account"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setText(result.getString("message"));
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}				
	}

	/** Gets the wall messages size. */
	public long size(long ref) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// `count` always yields exactly one row, even when no message matches, so the single
			// `next` call below always finds a row, and an empty ref gives 0.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE ref_id = ?");
			statement.setLong(1, ref);
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}				
	}

	/**
	 * Same paging and newest-first order as the other `list`, but only messages strictly later
	 * than `last` are returned, because the query uses `>`; a message stamped exactly at `last` is
	 * left out.
	 */
	@Override
	public WallMessageList list(long ref, DateTime last, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			WallMessageList list = new WallMessageList();
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE ref_id = ? AND date_time > ? ORDER BY date_time DESC LIMIT ? OFFSET ?");
			statement.setLong(1, ref);
			statement.setTimestamp(2, new Timestamp(last.getTimestamp()));
			statement.setLong(3, limit);
			statement.setLong(4, start);
			result = statement.executeQuery();
			while (result.next()) {
				WallMessage object = new WallMessage();
				object.setId(result.getLong("id"));
				object.setAccount(new Account(result.getLong("account"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setText(result.getString("message"));
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}				
	}

	/**
	 * Counts the rows the matching `list` call would page through, using the same strict
	 * `date_time > last` test, so a message at exactly `last` is not counted.
	 */
	@Override
	public long size(long ref, DateTime last) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE ref_id = ? AND date_time > ?");
			statement.setLong(1, ref);
			statement.setTimestamp(2, new Timestamp(last.getTimestamp()));
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}				
	}
	
}
