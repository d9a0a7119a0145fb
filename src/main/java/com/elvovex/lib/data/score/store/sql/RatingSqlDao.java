/*
 * Stores ratings, each an id, an account id, a rating value, a volatility and a competition count,
 * in one SQL table through JDBC. Every query and update method opens its own connection from
 * DatabaseManager for the configured database name, passing true for writes and false for reads,
 * and closes result set, statement and connection in a finally block. setup() hands
 * DatabaseManager.createTable a rating.xml description located beside this package, and the other
 * methods assume that table exists. Ratings can be read by id, by account, by a list of ids or
 * accounts, or by page in descending rating order. Any exception inside a data method reaches the
 * caller as an IOException with the original as its cause.
 */
package com.elvovex.lib.data.score.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.score.store.RatingDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RatingSqlDao implements RatingDao {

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
	 * Uses the default table name t_rating.
	 */
	public RatingSqlDao(String database) {
		this(database, "t_rating");
	}
	
	public RatingSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	public void setup() throws IOException {	
		try {
			// The resource path comes from the package name, so here it is
			// com/elvovex/lib/data/score/store/sql/rating.xml; moving the class changes which file
			// is read.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/rating.xml", table);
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
	public void create(Rating object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			// A positive id is written explicitly, while zero or a negative id leaves the column
			// out so the database generates it.
			if (object.getId() > 0) {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, account, rating, volatility, competitions ) VALUES (?, ?, ?, ?, ?)");
				statement.setLong(1, object.getId());
				statement.setLong(2, object.getAccount().getId());
				statement.setDouble(3, object.getRating());
				statement.setDouble(4, object.getVolatility());
				statement.setInt(5, object.getCompetitions());
				statement.executeUpdate();
			} else {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (account, rating, volatility, competitions ) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setLong(1, object.getAccount().getId());
				statement.setDouble(2, object.getRating());
				statement.setDouble(3, object.getVolatility());
				statement.setInt(4, object.getCompetitions());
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
	 * Rewrites every stored field of the row with this id; an id that matches no row changes
	 * nothing, and the affected-row count is not checked, so no error is raised.
	 */
	public void update(Rating object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, rating = ?, volatility = ?, competitions = ? WHERE id = ?");
			statement.setLong(1, object.getAccount().getId());
			statement.setDouble(2, object.getRating());
			statement.setDouble(3, object.getVolatility());
			statement.setInt(4, object.getCompetitions());
			statement.setLong(5, object.getId());
			statement.executeUpdate();
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/**
	 * Deletes by id only; the other fields of the object are ignored, and a missing row is not
	 * reported.
	 */
	public void remove(Rating object) throws IOException {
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
	public Rating get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			
			if (result.next()) {
				Rating object = new Rating();
				// Taken from the parameter rather than the row, because the WHERE clause makes
				// them equal.
				object.setId(id);
				object.setAccount(new Account(result.getLong("account"), null));
				object.setRating(result.getDouble("rating"));
				object.setVolatility(result.getDouble("volatility"));
				object.setCompetitions(result.getInt("competitions"));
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
	public Rating get(Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ?");
			statement.setLong(1, account.getId());
			result = statement.executeQuery();
			
			if (result.next()) {
				Rating object = new Rating();
				object.setId(result.getLong("id"));
				object.setAccount(account);
				object.setRating(result.getDouble("rating"));
				object.setVolatility(result.getDouble("volatility"));
				object.setCompetitions(result.getInt("competitions"));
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
	 * Fetches all ratings whose id is in the list with a single IN query; ids that match no row
	 * are simply absent, a repeated id still yields its row once, and with no ORDER BY the result
	 * order is up to the database.
	 */
	public RatingList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			RatingList list = new RatingList();
			// An empty list skips the query and returns an empty RatingList, since an empty IN ()
			// is not valid SQL; a connection is still opened and closed.
			if (ids.size() > 0) {
				// Builds one placeholder per id, so three ids give ?,?,? inside the parentheses.
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				for (int i=1; i<ids.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i=0; i<ids.size(); i++) {
					// JDBC parameters are 1-based, so list index i binds to position i + 1.
					statement.setLong(i + 1, ids.get(i));
				}
				result = statement.executeQuery();
	
				while (result.next()) {
					Rating object = new Rating();
					object.setId(result.getLong("id"));
					object.setAccount(new Account(result.getLong("account"), null));
					object.setRating(result.getDouble("rating"));
					object.setVolatility(result.getDouble("volatility"));
					object.setCompetitions(result.getInt("competitions"));
					list.add(object);
				}
			}
			
			return list;
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Same IN query as the id variant but matched on the account column; unknown accounts are
	 * absent, and result order is up to the database.
	 */
	public RatingList list(AccountList accounts) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			RatingList list = new RatingList();
			// An empty list skips the query and returns an empty RatingList, since an empty IN ()
			// is not valid SQL.
			if (accounts.size() > 0) {
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				for (int i=1; i<accounts.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account IN (" + builder.toString() + ")");
				for (int i=0; i<accounts.size(); i++) {
					// Binds each account's id at position i + 1, so an account in the list that is
					// null ends the call with an IOException.
					statement.setLong(i + 1, accounts.get(i).getId());
				}
				result = statement.executeQuery();
	
				while (result.next()) {
					Rating object = new Rating();
					object.setId(result.getLong("id"));
					// Each row gets a fresh Account holding only its id, not the matching element
					// of the passed list.
					object.setAccount(new Account(result.getLong("account"), null));
					object.setRating(result.getDouble("rating"));
					object.setVolatility(result.getDouble("volatility"));
					object.setCompetitions(result.getInt("competitions"));
					list.add(object);
				}
			}
			
			return list;
		} catch (Exception ex) {
			throw (IOException) new IOException().initCause(ex);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public RatingList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			RatingList list = new RatingList();
			
			// Pages in descending rating order, so start 0 with limit 10 yields the ten highest
			// ratings; rows with equal ratings have no defined order among themselves.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY rating DESC LIMIT ? OFFSET ?");
			// A limit above Integer.MAX_VALUE is clamped, so Long.MAX_VALUE becomes 2147483647;
			// start is bound unchanged.
			statement.setLong(1, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
			statement.setLong(2, start);
			result = statement.executeQuery();

			while (result.next()) {
				Rating object = new Rating();
				object.setId(result.getLong("id"));
				object.setAccount(new Account(result.getLong("account"), null));
				object.setRating(result.getDouble("rating"));
				object.setVolatility(result.getDouble("volatility"));
				object.setCompetitions(result.getInt("competitions"));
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
