/*
 * Stores Count records as rows with id and total_count columns, in a table named at construction.
 * Each method takes its own connection from DatabaseManager and releases it in a finally block, so
 * no connection is shared between calls. Writes ask for a connection with true, reads with false.
 * Every failure, checked or runtime, is rethrown as an IOException whose cause is the original
 * exception. The table must already exist for the queries to work, and setup creates it.
 */
package com.elvovex.lib.data.count.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.data.count.store.CountDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CountSqlDao implements CountDao {
	
	private String database;
	private String table;
	
	/**
	 * Uses the default table name "t_count".
	 */
	public CountSqlDao(String database) {
		this(database, "t_count");
	}

	public CountSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	/**
	 * Creates the table named by table from the count.xml schema that sits beside this class.
	 */
	public void setup() throws IOException {
		try {
			// The schema file is looked up by package path, e.g.
			// "com/elvovex/lib/data/count/store/sql/count.xml".
			String prefix = getClass().getPackage().getName().replace('.', '/');
			DatabaseManager.createTable(database, prefix+"/count.xml", table);
		} catch (SQLException exception) {
			// Wraps the SQLException so the method matches the IOException-only CountDao contract.
			throw (IOException)new IOException().initCause(exception); 
		}
	}

	/**
	 * Every query below builds its SQL from this name.
	 */
	public String table() {
		return table;
	}

	/**
	 * The id is supplied by the caller rather than left to the database, so a duplicate id fails
	 * with an IOException caused by the driver's error.
	 */
	public void create(Count object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);
			// statement
			statement = connection.prepareStatement(
				"INSERT INTO "+this.table()+" (id, total_count )"+
				" VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
			statement.setLong(1, object.getId());
			statement.setLong(2, object.getCount());
			statement.executeUpdate();
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			// result is still null here because the insert opens no result set.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Overwrites total_count for the row with the object's id. The affected-row count is ignored,
	 * so an unknown id changes nothing and raises no error.
	 */
	public void update(Count object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);
			// statement
			statement = connection.prepareStatement("UPDATE "+this.table()+" SET total_count = ? WHERE id = ?");
			statement.setLong(1, object.getCount());
			statement.setLong(2, object.getId());
			statement.executeUpdate();
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			// Passes null for the result set because the update opens none; delete, inc and dec do
			// the same.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	public void delete(long ourId) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);
			// statement
			statement = connection.prepareStatement("DELETE FROM "+this.table()+" WHERE id = ?");
			statement.setLong(1, ourId);
			statement.executeUpdate();
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	/**
	 * Adds one to total_count inside the database in a single statement, so there is no separate
	 * read before the write. An unknown id updates zero rows silently.
	 */
	public void inc(long ourId) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);
			// statement
			statement = connection.prepareStatement("UPDATE "+this.table()+" SET total_count = total_count + 1 WHERE id = ?");
			statement.setLong(1, ourId);
			statement.executeUpdate();
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	/**
	 * Subtracts one in a single statement with no lower bound applied, so a count of 0 becomes -1.
	 */
	public void dec(long ourId) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);
			// statement
			statement = connection.prepareStatement("UPDATE "+this.table()+" SET total_count = total_count - 1 WHERE id = ?");
			statement.setLong(1, ourId);
			statement.executeUpdate();
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	/**
	 * Returns null when no row matches. The id is copied from the argument and not read back from
	 * the row.
	 */
	public Count get(long ourId) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, false);
			// statement
			statement = connection.prepareStatement("SELECT * FROM "+this.table()+" WHERE id = ?");
			statement.setLong(1, ourId);
			result = statement.executeQuery();
		if (result.next()) {
			Count object = new Count();
			object.setId(ourId);
			object.setCount(result.getLong("total_count"));
			return object;
		} else {
			// not found
			return null;
		}
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Fetches all requested rows in one IN query, then lines the results up with the input order.
	 */
	public CountList list(LongList ourIds) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, false);
			CountList list = new CountList();
			// statement
			if (ourIds.size() > 0) {
				// Builds one placeholder per id, e.g. three ids give "?,?,?".
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				for (int i=1; i<ourIds.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM "+this.table()+" WHERE id IN ("+builder.toString()+")");
				// JDBC parameters are 1-based, so id i binds to placeholder i+1.
				for (int i=0; i<ourIds.size(); i++) {
					statement.setLong(i+1, ourIds.get(i));
				}
				result = statement.executeQuery();
				while (result.next()) {
					Count count = new Count();
					count.setId(result.getLong("id"));
					count.setCount(result.getLong("total_count"));
					list.add(count);
				}
			}
			// Realigns the rows to the request order, because the database may return them in any
			// order and skips missing ids. For ids [5, 9, 5] where only 5 exists, the result is
			// [c5, null, c5], with the same object appearing twice.
			CountList matchingList = new CountList();
			for (int i=0; i<ourIds.size(); i++) {
				long ourId = ourIds.get(i);
				Count matching = null;
				for (int j=0; j<list.size(); j++) {
					// Linear search over the fetched rows, so the cost grows with the product of
					// request size and result size.
					if (ourId == list.get(j).getId()) {
						matching = list.get(j);
						break;
					}
				}
				matchingList.add(matching);
			}
			return matchingList;
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Pages through rows ordered by highest total_count first. With start 20 and limit 10, it
	 * returns the 21st to 30th highest counts.
	 */
	public CountList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, false);
			CountList list = new CountList();
			// statement
			statement = connection.prepareStatement("SELECT * FROM "+this.table()+" ORDER BY total_count DESC LIMIT ? OFFSET ?");
			// limit binds first and start second, matching the LIMIT ? OFFSET ? order in the SQL.
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Count count = new Count();
				count.setId(result.getLong("id"));
				count.setCount(result.getLong("total_count"));
				list.add(count);
			}
			return list;
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Counts all rows in the table.
	 */
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, false);
			// load
			statement = connection.prepareStatement("SELECT count(id) AS size FROM "+this.table());
			result = statement.executeQuery();
			// An aggregate count with no GROUP BY always yields exactly one row, so the return
			// value of next is not checked.
			result.next();
			return result.getLong("size");
		} catch (Exception exception) {
			throw (IOException)new IOException().initCause(exception);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
