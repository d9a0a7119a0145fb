/*
 * Stores Game records in one SQL table and reads them back, implementing the GameDao operations
 * with plain JDBC prepared statements. Each method opens its own connection from DatabaseManager,
 * runs one or two statements, copies columns to or from a Game, and releases the result set,
 * statement and connection in a finally block. Every failure, including the name-clash
 * IllegalArgumentException, reaches callers as an IOException with the original exception as its
 * cause. Passwords are kept apart from the other fields: create and update never write the
 * gamepass column, change sets it and valid checks it, while reads expose only whether one exists.
 */
package com.elvovex.lib.play.game.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.math.crypto.HashManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.store.GameDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class GameSqlDao implements GameDao {

	/**
	 * Name of the database handed to DatabaseManager on every connection request and on table
	 * creation.
	 */
	private String database;
	/**
	 * Table name is concatenated directly into every SQL string rather than bound as a parameter,
	 * so it must be a usable SQL identifier.
	 */
	private String table;
	
	public GameSqlDao(String database) {
		// Falls back to the table name t_game.
		this(database, "t_game");
	}

	public GameSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	@Override
	public void setup() throws IOException {
		try {
			// The schema is read from game.xml in this class's package path, for example
			// com/elvovex/lib/play/game/store/sql/game.xml, and created under the given table
			// name.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/game.xml", table);
		} catch (SQLException e) {
			// Wrapping keeps the DAO's single checked exception type; the SQLException stays
			// reachable through getCause().
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * Every query builds its SQL from this value, so all methods work on the same table.
	 */
	public String table() {
		return table;
	}

	@Override
	public void create(Game object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			// check if name is available
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ?");
			// Both sides are lower-cased, so names differing only in case clash: with a row named
			// Alpha, creating alpha is rejected. A null name fails here with a
			// NullPointerException, which is wrapped as an IOException.
			statement.setString(1, object.getName().toLowerCase());
			result = statement.executeQuery();
			if (result.next()) {
				// This is caught by the catch block below, so the caller receives an IOException
				// whose cause is this IllegalArgumentException.
				throw new IllegalArgumentException("error.GameNameAlreadyTaken[i18n]: The game name is already taken.");

			} else if (object.getId() > 0) {
				// A positive id means the caller chose the key, so it is written explicitly and
				// the object is left unchanged.
				statement = connection.prepareStatement("INSERT INTO " + this.table() + " (id, name, host, scenario, objective, statement, setting, progress, cond, inactive )" + 
						" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				statement.setLong(1, object.getId());
				statement.setString(2, object.getName());
				// A missing host is stored as 0; the read methods turn 0 back into a null host.
				statement.setLong(3, (object.getHost() == null) ? 0 : object.getHost().getId());
				statement.setString(4, object.getScenario());
				statement.setString(5, object.getObjective());
				statement.setString(6, object.getStatement());
				statement.setString(7, object.getSetting());
				statement.setString(8, object.getProgress());
				// A null condition is stored as 0, but reads always build a BitGroup, so it comes
				// back as an empty BitGroup rather than null.
				statement.setInt(9, (object.getCondition() == null) ? 0 : object.getCondition().getBits()); // BitGroup!
				statement.setTimestamp(10, (object.getInactive() == null) ? null : new Timestamp(object.getInactive().getTimestamp()));  // DateTime!
				statement.executeUpdate();

			} else {
				// For an id of 0 or below, the id column is left to the database and the generated
				// key is requested back.
				statement = connection.prepareStatement("INSERT INTO " + this.table() + " (name, host, scenario, objective, statement, setting, progress, cond, inactive )" + 
						" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setString(1, object.getName());
				statement.setLong(2, (object.getHost() == null) ? 0 : object.getHost().getId());
				statement.setString(3, object.getScenario());
				statement.setString(4, object.getObjective());
				statement.setString(5, object.getStatement());
				statement.setString(6, object.getSetting());
				statement.setString(7, object.getProgress());
				statement.setInt(8, (object.getCondition() == null) ? 0 : object.getCondition().getBits()); // BitGroup!
				statement.setTimestamp(9, (object.getInactive() == null) ? null : new Timestamp(object.getInactive().getTimestamp()));  // DateTime!
				statement.executeUpdate();
				// The first generated key becomes the object's id, e.g. a Game with id 0 leaves
				// this method carrying the new row's id such as 17.
				result = statement.getGeneratedKeys();
				result.next();
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}	
	}

	@Override
	public void update(Game object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			// check if name is available
			statement = connection.prepareStatement("SELECT id FROM " + this.table() + " WHERE LOWER(name) = ?");
			statement.setString(1, object.getName().toLowerCase());
			result = statement.executeQuery();
			// Only the first row with the same lower-cased name is checked; finding the game's own
			// row is allowed, so a game can keep or recase its own name.
			if (result.next() && result.getLong("id") != object.getId()) {
				throw new IllegalArgumentException("error.GameNameAlreadyTaken[i18n]: The game name is already taken.");

			} else {
				// Every column except gamepass is overwritten; the row count is not checked, so an
				// id with no row updates nothing and raises no error.
				statement = connection.prepareStatement("UPDATE " + this.table() + " SET name = ?, host = ?, scenario = ?, objective = ?, statement = ?, setting = ?, progress = ?, cond = ?, inactive = ? WHERE id = ?");
				statement.setString(1, object.getName());
				statement.setLong(2, (object.getHost() == null) ? 0 : object.getHost().getId());
				statement.setString(3, object.getScenario());
				statement.setString(4, object.getObjective());
				statement.setString(5, object.getStatement());
				statement.setString(6, object.getSetting());
				statement.setString(7, object.getProgress());
				statement.setInt(8, (object.getCondition() == null) ? 0 : object.getCondition().getBits()); // BitGroup!
				statement.setTimestamp(9, (object.getInactive() == null) ? null : new Timestamp(object.getInactive().getTimestamp()));  // DateTime!
				statement.setLong(10, object.getId());
				statement.executeUpdate();
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}	
	}

	@Override
	public boolean valid(long id, String password) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Read paths call getConnection with false and write paths with true.
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT gamepass FROM " + this.table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			// An unknown id is reported as a failed check, not as an error.
			if (!result.next()) {
				// no game
				return false;
				
			} else if (password == null && result.getString("gamepass") == null) {
				// no password
				return true;
				
			} else if (HashManager.hashStringToBase64(password, id).equals(result.getString("gamepass"))) {
				// The stored value was produced by change with the same (password, id) arguments,
				// so a match requires the same id as well as the same password.
				return true;
				
			} else {
				return false;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}	
	}

	@Override
	public void change(long id, String password) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("UPDATE " + this.table() + " SET gamepass = ? WHERE id = ?");
			// A null password clears gamepass, after which get reports no password and valid
			// accepts only null.
			statement.setString(1, (password == null) ? null : HashManager.hashStringToBase64(password, id));
			statement.setLong(2, id);
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);

		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public void remove(Game object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + this.table() + " WHERE id = ?");
			// Only the id of the given object is used; other fields are ignored and a missing row
			// is not an error.
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public Game get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
	
			// check existence
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id = ?");

			// query
			statement.setLong(1, id);
			result = statement.executeQuery();
			if (!result.next()) {
				// Returns null rather than throwing when no row has this id.
				return null;
				
			} else {
				Game object = new Game();
				// Takes the id from the argument, which equals the matched row's id.
				object.setId(id);
				object.setName(result.getString("name"));
				// Only the presence of a stored password is exposed; the hash itself is not copied
				// into the Game.
				object.setPassword(result.getString("gamepass") != null);
				// The host is rebuilt as an Account holding just the stored id; its other details
				// are not loaded here.
				object.setHost((result.getLong("host") == 0) ? null : new Account(result.getLong("host"), null));  // reference only!
				object.setScenario(result.getString("scenario"));
				object.setObjective(result.getString("objective"));
				object.setStatement(result.getString("statement"));
				object.setSetting(result.getString("setting"));
				object.setProgress(result.getString("progress"));
				object.setCondition(new BitGroup(result.getInt("cond")));
				// A null column maps to a null inactive time; otherwise the timestamp's
				// milliseconds become a DateTime.
				object.setInactive((result.getTimestamp("inactive") == null) ? null : new DateTime(result.getTimestamp("inactive").getTime()));
				return object;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}	
	}

	@Override
	public Game get(String name) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
	
			// check existence
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ?");

			// query
			statement.setString(1, name.toLowerCase());
			result = statement.executeQuery();
			if (!result.next()) {
				return null;
				
			} else {
				Game object = new Game();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				object.setPassword(result.getString("gamepass") != null);
				object.setHost((result.getLong("host") == 0) ? null : new Account(result.getLong("host"), null));  // reference only!
				object.setScenario(result.getString("scenario"));
				object.setObjective(result.getString("objective"));
				object.setStatement(result.getString("statement"));
				object.setSetting(result.getString("setting"));
				object.setProgress(result.getString("progress"));
				object.setCondition(new BitGroup(result.getInt("cond")));
				object.setInactive((result.getTimestamp("inactive") == null) ? null : new DateTime(result.getTimestamp("inactive").getTime()));
				return object;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}	
	}

	@Override
	public GameList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			// create list
			GameList list = new GameList();

			// create criteria
			if (ids.size() > 0) { 
				// Builds one placeholder per id, e.g. three ids give "?,?,?", so each value is
				// bound rather than pasted into the SQL.
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				for (int i = 1; i < ids.size(); i++) builder.append(',').append('?');
				
				// query
				statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id IN (" + builder.toString() + ")");
				// JDBC parameters are 1-based, so list position i binds to parameter i+1.
				for (int i = 0; i < ids.size(); i++) {
					statement.setLong(i+1, ids.get(i));
				}
				// Rows come back in database order, not the order of ids; an id repeated in the
				// list still yields its row once, and unknown ids are simply absent.
				result = statement.executeQuery();
				while (result.next()) {
					Game object = new Game();
					object.setId(result.getLong("id"));
					object.setName(result.getString("name"));
					object.setPassword(result.getString("gamepass") != null);
					object.setHost((result.getLong("host") == 0) ? null : new Account(result.getLong("host"), null));  // reference only!
					object.setScenario(result.getString("scenario"));
					object.setObjective(result.getString("objective"));
					object.setStatement(result.getString("statement"));
					object.setSetting(result.getString("setting"));
					object.setProgress(result.getString("progress"));
					object.setCondition(new BitGroup(result.getInt("cond")));
					object.setInactive((result.getTimestamp("inactive") == null) ? null : new DateTime(result.getTimestamp("inactive").getTime()));
					list.add(object);
				}
			}
			
			// done
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public GameList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			// create list
			GameList list = new GameList();

			// query
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Game object = new Game();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				object.setPassword(result.getString("gamepass") != null);
				object.setHost((result.getLong("host") == 0) ? null : new Account(result.getLong("host"), null));  // reference only!
				object.setScenario(result.getString("scenario"));
				object.setObjective(result.getString("objective"));
				object.setStatement(result.getString("statement"));
				object.setSetting(result.getString("setting"));
				object.setProgress(result.getString("progress"));
				object.setCondition(new BitGroup(result.getInt("cond")));
				object.setInactive((result.getTimestamp("inactive") == null) ? null : new DateTime(result.getTimestamp("inactive").getTime()));
				list.add(object);
			}
			
			// done
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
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
			
			// query
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + this.table());
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public GameList list(GameFilter filter, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			// format filter
			String where = "";
			if (filter != null) {
				// Host is the first possible clause, so it can set WHERE directly; each later
				// clause checks whether one came before it.
				if (filter.getHost() != null) where = "WHERE host = ? ";
				if (filter.getScenario() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					where += "scenario = ? ";
				}
				if (filter.getObjective() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					where += "objective = ? ";
				}
				// With a mask and a set, rows must have exactly the set's bits within the mask,
				// e.g. mask 0110 and set 0100 accept cond 0101 since 0101 AND 0110 is 0100. With
				// only a mask, any shared bit matches.
				if (filter.getConditionMask() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					if (filter.getConditionSet() != null) {
						where += "BITAND(cond, ?) = ? ";
					} else {
						where += "BITAND(cond, ?) > 0 ";
					}
				} else if (filter.getConditionSet() != null) {
					// A set without a mask requires cond to equal it in every bit.
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					where += "cond = ? ";
				}
			}
			
			// create list
			GameList list = new GameList();

			// query
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " " + where + "ORDER BY inactive ASC LIMIT ? OFFSET ?");
			// Parameters are bound in the same order as the clauses were appended above; changing
			// one order without the other shifts values onto the wrong placeholders.
			int index = 1;
			if (filter != null) {
				if (filter.getHost() != null) statement.setLong(index++, filter.getHost().getId());
				if (filter.getScenario() != null) statement.setString(index++, filter.getScenario());
				if (filter.getObjective() != null) statement.setString(index++, filter.getObjective());
				// When both condition fields are present they fill the two placeholders of the
				// BITAND comparison, mask first, then set.
				if (filter.getConditionMask() != null) statement.setInt(index++, filter.getConditionMask().getBits());
				if (filter.getConditionSet() != null) statement.setInt(index++, filter.getConditionSet().getBits());
			}
			// Paging parameters always come last, after however many filter values were bound,
			// e.g. host plus scenario puts limit at 3 and start at 4.
			statement.setLong(index++, limit);
			statement.setLong(index++, start);
			result = statement.executeQuery();
			while (result.next()) {
				Game object = new Game();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				object.setPassword(result.getString("gamepass") != null);
				object.setHost((result.getLong("host") == 0) ? null : new Account(result.getLong("host"), null));  // reference only!
				object.setScenario(result.getString("scenario"));
				object.setObjective(result.getString("objective"));
				object.setStatement(result.getString("statement"));
				object.setSetting(result.getString("setting"));
				object.setProgress(result.getString("progress"));
				object.setCondition(new BitGroup(result.getInt("cond")));
				object.setInactive((result.getTimestamp("inactive") == null) ? null : new DateTime(result.getTimestamp("inactive").getTime()));
				list.add(object);
			}
			
			// done
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public long size(GameFilter filter) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			// format filter
			String where = "";
			if (filter != null) {
				if (filter.getHost() != null) where = "WHERE host = ? ";
				if (filter.getScenario() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					where += "scenario = ? ";
				}
				if (filter.getObjective() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					where += "objective = ? ";
				}
				if (filter.getConditionMask() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					if (filter.getConditionSet() != null) {
						where += "BITAND(cond, ?) = ? ";
					} else {
						where += "BITAND(cond, ?) > 0 ";
					}
				} else if (filter.getConditionSet() != null) {
					if (where.length() > 0) where += "AND "; else where = "WHERE ";
					where += "cond = ? ";
				}
			}

			// query
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + this.table() + " " + where);
			int index = 1;
			if (filter != null) {
				if (filter.getHost() != null) statement.setLong(index++, filter.getHost().getId());
				if (filter.getScenario() != null) statement.setString(index++, filter.getScenario());
				if (filter.getObjective() != null) statement.setString(index++, filter.getObjective());
				if (filter.getConditionMask() != null) statement.setInt(index++, filter.getConditionMask().getBits());
				if (filter.getConditionSet() != null) statement.setInt(index++, filter.getConditionSet().getBits());
			}
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public GameList list(DateTime dateTime, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			// create list
			GameList list = new GameList();

			// query
			statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE inactive < ? ORDER BY inactive ASC LIMIT ? OFFSET ?");
			// A null dateTime fails here with a NullPointerException, which reaches the caller
			// wrapped as an IOException.
			statement.setTimestamp(1, new Timestamp(dateTime.getTimestamp()));
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			while (result.next()) {
				Game object = new Game();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				object.setPassword(result.getString("gamepass") != null);
				object.setHost((result.getLong("host") == 0) ? null : new Account(result.getLong("host"), null));  // reference only!
				object.setScenario(result.getString("scenario"));
				object.setObjective(result.getString("objective"));
				object.setStatement(result.getString("statement"));
				object.setSetting(result.getString("setting"));
				object.setProgress(result.getString("progress"));
				object.setCondition(new BitGroup(result.getInt("cond")));
				object.setInactive((result.getTimestamp("inactive") == null) ? null : new DateTime(result.getTimestamp("inactive").getTime()));
				list.add(object);
			}
			
			// done
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public long size(DateTime dateTime) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			// query
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + this.table() + " WHERE inactive < ?");
			statement.setTimestamp(1, new Timestamp(dateTime.getTimestamp()));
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
