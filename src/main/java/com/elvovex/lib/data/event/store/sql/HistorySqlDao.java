/*
 * Keeps History records in one SQL table, named t_history unless the constructor is given another
 * name. Each method borrows a connection from DatabaseManager for the named database, runs one
 * prepared statement, and hands its resources to closeResources in a finally block, so nothing
 * stays open between calls. Writing methods ask for the connection with true and reading ones with
 * false. Any exception, checked or not, leaves as an IOException whose cause is the original. The
 * table has to exist, which setup arranges, before the other calls can find it.
 */
package com.elvovex.lib.data.event.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.data.event.store.HistoryDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class HistorySqlDao implements HistoryDao {

	private String database;
	/**
	 * Spliced straight into the SQL text of every statement, so it has to be a valid table
	 * identifier.
	 */
	private String table;
	
	public HistorySqlDao(String database) {
		this(database, "t_history");
	}
	
	public HistorySqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		try {
			// Resource path built from this class's package, here
			// com/elvovex/lib/data/event/store/sql/history.xml, which createTable reads together
			// with the table name.
			String setup = getClass().getPackage().getName().replace('.', '/') + "/history.xml";
			DatabaseManager.createTable(database, setup, table);
		} catch(SQLException e) {
			// initCause keeps the SQLException reachable while the method still declares only
			// IOException.
			throw (IOException)new IOException().initCause(e);
		}
	}

	public String table() {
		return table;
	}
	
	@Override
	public void create(History object) throws IOException {
		// get the connection...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			// An id above zero is inserted as given; zero or a negative id lets the database
			// assign one, and that key is read back below.
			if (object.getId() > 0) {
				// create with given pk
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, account, date_time, event ) VALUES (?, ?, ?, ?)");
				statement.setLong(1, object.getId());
				// A missing account is stored as 0; get and list turn 0 back into a null account.
				statement.setLong(2, object.getAccount() == null ? 0 : object.getAccount().getId());
				statement.setTimestamp(3, new java.sql.Timestamp(object.getDateTime().getTimestamp()));
				// Events longer than 255 characters are cut, so a 300-character event keeps only
				// its first 255; a null event or date throws here and is wrapped as IOException by
				// the catch below.
				statement.setString(4, object.getEvent().length() > 255 ? object.getEvent().substring(0, 255) : object.getEvent());
				statement.executeUpdate();
			} else {
				// create without pk
				statement = connection.prepareStatement("INSERT INTO " + table() + " (account, date_time, event ) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setLong(1, object.getAccount() == null ? 0 : object.getAccount().getId());
				statement.setTimestamp(2, new java.sql.Timestamp(object.getDateTime().getTimestamp()));
				statement.setString(3, object.getEvent().length() > 255 ? object.getEvent().substring(0, 255) : object.getEvent());
				statement.executeUpdate();
				// The generated key is written back onto the passed object, so the caller sees its
				// new id once create returns.
				result = statement.getGeneratedKeys();
				result.next();
				object.setId(result.getLong(1));
			}
		} catch(Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void update(History object) throws IOException {
		// get the connection...
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Rewrites every column of the row matching the object's id, with the same
			// 0-for-no-account and 255-character rules as create; an id with no row updates
			// nothing and raises no error.
			statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, date_time = ?, event = ? WHERE id = ?");
			statement.setLong(1, object.getAccount() == null ? 0 : object.getAccount().getId());
			statement.setTimestamp(2, new java.sql.Timestamp(object.getDateTime().getTimestamp()));
			statement.setString(3, object.getEvent().length() > 255 ? object.getEvent().substring(0, 255) : object.getEvent());
			statement.setLong(4, object.getId());
			statement.executeUpdate();
		} catch(Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// No result set is used here, so null fills its slot.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public void remove(History object) throws IOException {
		// get the connection...
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch(Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public History get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			if (result.next()) {
				History object = new History();
				object.setId(id);
				// The account comes back as a bare Account holding only its id, with null as the
				// second constructor argument; a stored 0 becomes null.
				object.setAccount(result.getLong("account") == 0 ? null : new Account(result.getLong("account"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setEvent(result.getString("event"));
				return object;
			} else {
				// No row for this id gives null, not an exception.
				return null;
			}
		} catch(Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public HistoryList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			HistoryList list = new HistoryList();
			// Ordering by id keeps pages stable: start 20 with limit 10 returns the 21st to 30th
			// records by id.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			// limit is capped at Integer.MAX_VALUE, so a request of Long.MAX_VALUE becomes
			// 2147483647; start is passed unchanged as OFFSET.
			statement.setLong(1, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				History object = new History();
				object.setId(result.getLong("id"));
				object.setAccount(result.getLong("account") == 0 ? null : new Account(result.getLong("account"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setEvent(result.getString("event"));
				list.add(object);
			}
			return list;
		} catch(Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			// count(id) always yields one row, 0 for an empty table, which is why next() is not
			// checked.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");
		} catch(Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}	
	
}
