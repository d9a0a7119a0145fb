/*
 * Stores Vote rows in one SQL table: the six per-option counts, a scaled average and a total.
 * Every method opens its own connection from DatabaseManager and closes it in a finally block. Any
 * exception is wrapped in an IOException that keeps the original as its cause. Only the id and the
 * six counts are read back into a Vote. The stored average and total columns serve only to order
 * the ranked listing.
 */
package com.elvovex.lib.comm.vote.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.vote.store.VoteDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class VoteSqlDao implements VoteDao {
	
	/**
	 * Logical database name handed to DatabaseManager for each connection and for table creation.
	 */
	private String database;
	/**
	 * The name is joined into every SQL string instead of being bound as a parameter, so it must
	 * be a plain table identifier.
	 */
	private String table;
	
	public VoteSqlDao(String database) {
		// Uses the default table name "t_vote".
		this(database, "t_vote");
	}
	
	public VoteSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		// create the table from the package's vote.xml definition
		try {
			// Makes a resource path from the package name, giving
			// com/elvovex/lib/comm/vote/store/sql/vote.xml.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/vote.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, so the cast is needed to throw it as IOException with
			// the SQLException kept as its cause.
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}

	@Override
	public void create(Vote object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Write methods pass true as the second argument and read methods pass false.
			connection = DatabaseManager.getConnection(database, true);
			
			statement = connection.prepareStatement(
					"INSERT INTO " + table() + " (id, count_0, count_1, count_2, count_3, count_4, count_5, average_count, total_count)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS);
			statement.setLong(1, object.getId());
			statement.setLong(2, object.getCount(0));
			statement.setLong(3, object.getCount(1));
			statement.setLong(4, object.getCount(2));
			statement.setLong(5, object.getCount(3));
			statement.setLong(6, object.getCount(4));
			statement.setLong(7, object.getCount(5));
			// Stores the average times 1000, truncated to a long, and only once seven or more
			// votes exist. An average of 3.4567 is stored as 3456. Below seven votes the column
			// holds -1, so list(start, limit), which sorts by this column descending, puts such
			// votes after every rated one.
			statement.setLong(8, object.getTotalCount() >= 7 ? (long)(object.getAverageCount() * 1000) : -1);
			statement.setLong(9, object.getTotalCount());
			statement.executeUpdate();
		} 
		catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} 
		finally {
			// Close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public void update(Vote object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			statement = connection.prepareStatement(
					"UPDATE " + table() + " SET count_0 = ?, count_1 = ?, count_2 = ?, count_3 = ?, count_4 = ?, count_5 = ?, average_count = ?, total_count = ?"
					+ " WHERE id = ?");
			statement.setLong(1, object.getCount(0));
			statement.setLong(2, object.getCount(1));
			statement.setLong(3, object.getCount(2));
			statement.setLong(4, object.getCount(3));
			statement.setLong(5, object.getCount(4));
			statement.setLong(6, object.getCount(5));
			// Same average encoding as in create, so updated rows sort the same way as newly
			// created ones.
			statement.setLong(7, object.getTotalCount() >= 7 ? (long)(object.getAverageCount() * 1000) : -1);
			statement.setLong(8, object.getTotalCount());
			// The id is bound last because it fills the WHERE placeholder that follows the eight
			// SET columns.
			statement.setLong(9, object.getId());
			statement.executeUpdate();
		} 
		catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} 
		finally {
			// Close resources
			DatabaseManager.closeResources(null, statement, connection);
		}		
	}
	
	@Override
	public void delete(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			statement = connection.prepareStatement(
					"DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			statement.executeUpdate();
		} 
		catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} 
		finally {
			// Close resources
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public Vote get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			if (result.next()) {
				Vote object = new Vote();
				object.setId(id);
				// Only the counts are copied back. The average_count and total_count columns are
				// not read into the Vote.
				object.setCount(0, result.getLong("count_0"));
				object.setCount(1, result.getLong("count_1"));
				object.setCount(2, result.getLong("count_2"));
				object.setCount(3, result.getLong("count_3"));
				object.setCount(4, result.getLong("count_4"));
				object.setCount(5, result.getLong("count_5"));
				return object;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// Close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public VoteList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			VoteList list = new VoteList();
			
			// With no ids no query runs, since an empty IN () list is not valid SQL, and the
			// method returns an empty list.
			if (ids.size() > 0) {
				// prefetch ids from db using a single select call
				StringBuilder builder = new StringBuilder();
				// Builds one placeholder per id. Three ids give "?,?,?".
				builder.append('?');
				for (int i =  1; i <  ids.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i = 0; i < ids.size(); i++) {
					// JDBC parameter indexes start at 1, so id i is bound to index i + 1.
					statement.setLong(i + 1, ids.get(i));
				}
				result = statement.executeQuery();
				while (result.next()) {
					Vote object = new Vote();
					object.setId(result.getLong("id"));
					object.setCount(0, result.getLong("count_0"));
					object.setCount(1, result.getLong("count_1"));
					object.setCount(2, result.getLong("count_2"));
					object.setCount(3, result.getLong("count_3"));
					object.setCount(4, result.getLong("count_4"));
					object.setCount(5, result.getLong("count_5"));
					list.add(object);
				}
			}
			
			// create the permutation
			VoteList matchingList = new VoteList();
			// The IN query returns rows in no set order, so the result is rebuilt to follow the
			// order of ids. The lookup is a linear scan for each id. A repeated id yields the same
			// Vote instance more than once.
			for (int i = 0; i < ids.size(); i++) {
				long id = ids.get(i);
				Vote object = null;
				for (int k = 0; k < list.size(); k++) {
					if (id == list.get(k).getId()) {
						object = list.get(k);
						break;
					}
				}
				// An id with no row adds null, so the result always has the same size as ids.
				matchingList.add(object);
			}
			return matchingList;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// Close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public VoteList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			VoteList list = new VoteList();
			
			// order by average first, then by total
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY average_count DESC,total_count DESC LIMIT ? OFFSET ?");
			// LIMIT is bound first and OFFSET second, matching their order in the SQL. Rows with
			// equal averages are ordered by total_count.
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Vote object = new Vote();
				object.setId(result.getLong("id"));
				object.setCount(0, result.getLong("count_0"));
				object.setCount(1, result.getLong("count_1"));
				object.setCount(2, result.getLong("count_2"));
				object.setCount(3, result.getLong("count_3"));
				object.setCount(4, result.getLong("count_4"));
				object.setCount(5, result.getLong("count_5"));
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// Close resources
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
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			// count(id) always yields exactly one row, even for an empty table, so the result of
			// next() is not checked.
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// Close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
