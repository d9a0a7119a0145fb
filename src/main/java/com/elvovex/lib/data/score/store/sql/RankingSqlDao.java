/*
 * Stores rankings, each an id, an account id and a rank, in one SQL table through JDBC. Every
 * query and update method opens its own connection from DatabaseManager for the configured
 * database name, passing true for writes and false for reads, and closes result set, statement and
 * connection in a finally block. setup() hands DatabaseManager.createTable a ranking.xml
 * description located beside this package together with the table name, and the other methods
 * assume that table exists. Any exception inside a data method, including a NullPointerException
 * from a missing account, reaches the caller as an IOException with the original as its cause.
 */
package com.elvovex.lib.data.score.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.store.RankingDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RankingSqlDao implements RankingDao {

	/**
	 * Database name handed to DatabaseManager for every connection and for table creation.
	 */
	private String database;
	/**
	 * Concatenated directly into each SQL string rather than bound as a parameter, so it has to be
	 * a usable SQL table name.
	 */
	private String table;
	
	/**
	 * Uses the default table name t_ranking.
	 */
	public RankingSqlDao(String database) {
		this(database, "t_ranking");
	}
	
	public RankingSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	public void setup() throws IOException {	
		try {
			// The resource path comes from the package name, so here it is
			// com/elvovex/lib/data/score/store/sql/ranking.xml; moving the class to another
			// package changes which file is read.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/ranking.xml", table);
		} catch (SQLException ex) {
			// Only SQLException is wrapped here; unchecked exceptions from createTable pass
			// through unchanged.
			throw (IOException) new IOException().initCause(ex);
		}
	}

	public String table() {
		return table;
	}

	/**
	 * Note that the object identifier is assigned if not set!
	 */
	public void create(Ranking object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			// A positive id is written explicitly, while zero or a negative id leaves the column
			// out so the database generates it.
			if (object.getId() > 0) {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, account, rank ) VALUES (?, ?, ?)");
				statement.setLong(1, object.getId());
				statement.setLong(2, object.getAccount().getId());
				statement.setLong(3, object.getRank());
				statement.executeUpdate();
			} else {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (account, rank ) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setLong(1, object.getAccount().getId());
				statement.setLong(2, object.getRank());
				statement.executeUpdate();
				// Generated keys come back as a result set; next() positions it on the first row
				// before column 1 is read by position.
				result = statement.getGeneratedKeys();
				result.next();
				
				// get id
				long id = result.getLong(1);
				// The caller sees the new id on the same object it passed in.
				object.setId(id);
			}
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Rewrites account and rank of the row with this id; an id that matches no row changes
	 * nothing, and the affected-row count is not checked, so no error is raised.
	 */
	public void update(Ranking object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, rank = ? WHERE id = ?");
			statement.setLong(1, object.getAccount().getId());
			statement.setLong(2, object.getRank());
			statement.setLong(3, object.getId());
			statement.executeUpdate();
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/**
	 * Deletes by id only; account and rank on the object are ignored, and a missing row is not
	 * reported.
	 */
	public void remove(Ranking object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/**
	 * Adds all rankings in one JDBC batch without an id column, so ids set on the objects are not
	 * written and the objects do not receive the new ids; the batch is executed even when the list
	 * is empty.
	 */
	@Override
	public void insert(RankingList objects) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("INSERT INTO " + table() + " (account, rank ) VALUES (?, ?)");
			for (int i=0; i<objects.size(); i++) {
				Ranking object = objects.get(i);
				statement.setLong(1, object.getAccount().getId());
				statement.setLong(2, object.getRank());
				statement.addBatch();
			}
			
			statement.executeBatch();
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Deletes every row but leaves the table itself in place.
	 */
	@Override
	public void clear() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + table());
			statement.executeUpdate();
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/**
	 * Returns null when no row has this id; the returned account carries only its id, with null as
	 * the second constructor argument.
	 */
	public Ranking get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			
			if (result.next()) {
				Ranking object = new Ranking();
				// Taken from the parameter rather than the row, because the WHERE clause makes
				// them equal.
				object.setId(id);
				object.setAccount(new Account(result.getLong("account"), null));
				object.setRank(result.getLong("rank"));
				return object;
			} else {
				return null;
			}
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Matches on the account id and reads only the first row the database returns, or returns
	 * null; the caller's own Account object is attached to the result.
	 */
	public Ranking get(Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ?");
			statement.setLong(1, account.getId());
			result = statement.executeQuery();
			
			if (result.next()) {
				Ranking object = new Ranking();
				object.setId(result.getLong("id"));
				object.setAccount(account);
				object.setRank(result.getLong("rank"));
				return object;
			} else {
				return null;
			}
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public RankingList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			RankingList list = new RankingList();
			
			// Pages in ascending id order, so start 20 with limit 10 yields the 21st through 30th
			// rankings by id.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			// A limit above Integer.MAX_VALUE is clamped, so Long.MAX_VALUE becomes 2147483647;
			// start is bound unchanged.
			statement.setLong(1, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
			statement.setLong(2, start);
			result = statement.executeQuery();

			while (result.next()) {
				Ranking object = new Ranking();
				object.setId(result.getLong("id"));
				object.setAccount(new Account(result.getLong("account"), null));
				object.setRank(result.getLong("rank"));
				list.add(object);
			}
			
			return list;
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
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
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			
			// get size
			result.next();
			// count(id) without GROUP BY yields exactly one row, so the row reached by next()
			// above is always there; rows with a null id are not counted.
			return result.getLong("size");
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
