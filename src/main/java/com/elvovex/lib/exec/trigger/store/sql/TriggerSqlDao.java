/*
 * Stores Trigger records in an SQL table with columns id and date_time, using t_trigger as the
 * default table name. Each method opens its own connection through DatabaseManager, runs one
 * prepared statement, maps rows to Trigger objects by converting between DateTime and
 * java.sql.Timestamp, and releases result, statement and connection in finally. Write methods
 * request their connection with true and read methods with false. Any exception, including
 * SQLException, is wrapped as the cause of a new IOException, so callers see only the TriggerDao
 * contract. The table must exist, normally through setup, before the other methods can succeed.
 */
package com.elvovex.lib.exec.trigger.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.exec.trigger.model.Trigger;
import com.elvovex.lib.exec.trigger.model.TriggerList;
import com.elvovex.lib.exec.trigger.store.TriggerDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class TriggerSqlDao implements TriggerDao {

	// ---------------------------------------------------------------------------------------------
	// Members
	// ---------------------------------------------------------------------------------------------

	private String database;
	/**
	 * The table name is concatenated into every SQL string rather than bound as a parameter, since
	 * JDBC placeholders cannot stand for identifiers.
	 */
	private String table;

	// ---------------------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------------------

	public TriggerSqlDao(String database) {
		this(database, "t_trigger");
	}

	public TriggerSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	// ---------------------------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setup() throws IOException {
		try {
			// Builds a classpath-style resource path from this class's package, e.g.
			// com.elvovex.lib.exec.trigger.store.sql becomes
			// com/elvovex/lib/exec/trigger/store/sql/trigger.xml, and passes it with the table
			// name to DatabaseManager.
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + '/' + "trigger.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, hence the cast back to IOException; the original
			// SQLException stays reachable through getCause.
			throw (IOException)new IOException().initCause(e);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------------------------

	public String table() {
		return table;
	}

	public void create(Trigger object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			// A positive id is kept and inserted explicitly; zero or a negative id lets the
			// database assign one.
			if (object.getId() > 0) {
				statement = connection.prepareStatement("INSERT INTO " + this.table() + " (id, date_time ) VALUES (?, ?)");
				statement.setLong(1, object.getId());
				// A null DateTime is stored as SQL NULL instead of being converted.
				statement.setTimestamp(2, object.getDateTime() == null ? null : new Timestamp(object.getDateTime().getTimestamp()));
				statement.executeUpdate();
			} else {
				statement = connection.prepareStatement("INSERT INTO " + this.table() + " (date_time ) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
				statement.setTimestamp(1, object.getDateTime() == null ? null : new Timestamp(object.getDateTime().getTimestamp()));
				statement.executeUpdate();
	
				result = statement.getGeneratedKeys();
				// Only the first generated key is read and written back into the object, so after
				// create the caller's Trigger carries its stored id.
				result.next();
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public void update(Trigger object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Only date_time is changed; if no row has this id, executeUpdate changes nothing and
			// no error is raised.
			statement = connection.prepareStatement("UPDATE " + this.table() + " SET date_time = ? WHERE id = ?");
			statement.setTimestamp(1, object.getDateTime() == null ? null : new Timestamp(object.getDateTime().getTimestamp()));
			statement.setLong(2, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public void remove(Trigger object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Deletion goes by id alone, and removing a missing id is silent.
			statement = connection.prepareStatement("DELETE FROM " + this.table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	public Trigger get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			
			if (result.next()) {
				Trigger object = new Trigger();
				// The id comes from the argument rather than the row, since the WHERE clause
				// guarantees they match; when no row matches, null is returned instead of
				// throwing.
				object.setId(id);
				object.setDateTime(result.getTimestamp("date_time") == null ? null : new DateTime(result.getTimestamp("date_time").getTime()));
				return object;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public TriggerList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			TriggerList list = new TriggerList();
			// With an empty id list no statement is prepared, so an empty TriggerList comes back
			// and closeResources receives null for statement and result.
			if (ids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				// Builds one placeholder per id for the IN clause, e.g. three ids give ?,?,?.
				builder.append('?');
				for (int i = 1; i < ids.size(); i++) {
					builder.append(',').append('?');
				}

				statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i=0; i<ids.size(); i++) {
					// JDBC parameter indexes start at 1, hence i + 1.
					statement.setLong(i + 1, ids.get(i));
				}
				result = statement.executeQuery();
				// Without ORDER BY, rows come back in the order the database chooses, not the
				// order of ids, and a duplicate id yields only one Trigger.
				while (result.next()) {
					Trigger object = new Trigger();
					object.setId(result.getLong("id"));
					object.setDateTime(result.getTimestamp("date_time") == null ? null : new DateTime(result.getTimestamp("date_time").getTime()));
	
					list.add(object);
				}
			}
			return list;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public TriggerList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			TriggerList list = new TriggerList();
			// Rows are ordered by id so paging is stable between calls; LIMIT is bound first and
			// OFFSET second, e.g. start 20 and limit 10 returns the 21st to 30th rows.
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Trigger object = new Trigger();
				object.setId(result.getLong("id"));
				object.setDateTime(result.getTimestamp("date_time") == null ? null : new DateTime(result.getTimestamp("date_time").getTime()));

				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// count(id) over the whole table gives the total that list(start, limit) pages
			// through.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + this.table());
			result = statement.executeQuery();
			// An aggregate query without GROUP BY always returns one row, so next() is called
			// without checking.
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public TriggerList list(DateTime dateTime, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			TriggerList list = new TriggerList();
			// date_time < ? keeps only rows strictly earlier than the given time; rows with a NULL
			// date_time never match the comparison.
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE date_time < ? ORDER BY id ASC LIMIT ? OFFSET ?");
			// A null dateTime makes this line throw, and the exception reaches the caller wrapped
			// in IOException.
			statement.setTimestamp(1, new Timestamp(dateTime.getTimestamp()));
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			while (result.next()) {
				Trigger object = new Trigger();
				object.setId(result.getLong("id"));
				// No null check is needed here because the WHERE clause has already excluded NULL
				// date_time values.
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));

				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	public long size(DateTime dateTime) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// Counts the same rows that list(dateTime, start, limit) pages through, so the two can
			// be used together for paging.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + this.table() + " WHERE date_time < ? ");
			statement.setTimestamp(1, new Timestamp(dateTime.getTimestamp()));
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
