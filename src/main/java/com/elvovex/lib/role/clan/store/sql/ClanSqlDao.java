/*
 * Stores Clan records in one SQL table through DatabaseManager connections for the named database;
 * id and name are the only columns read or written. Every method opens its own connection, runs
 * one or two prepared statements and closes everything in a finally block. Any failure, including
 * the duplicate-name rejection, reaches the caller wrapped in an IOException. Names are compared
 * by lowering both the column and the argument, so create and update refuse a name another clan
 * holds in any letter case, and get(String) and list(StringList) match the same way.
 */
package com.elvovex.lib.role.clan.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanList;
import com.elvovex.lib.role.clan.store.ClanDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ClanSqlDao implements ClanDao {

	/**
	 * Database name passed to DatabaseManager.getConnection on every call; fixed at construction.
	 */
	private String database;
	/**
	 * Table name joined into every SQL string, since JDBC cannot bind identifiers as parameters;
	 * the one-argument constructor uses t_clan.
	 */
	private String table;
	
	public ClanSqlDao(String database) {
		this(database, "t_clan");
	}

	public ClanSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	/**
	 * The definition resource path comes from this object's runtime package, which for this class
	 * gives com/elvovex/lib/role/clan/store/sql/clan.xml; a subclass in another package would look
	 * in its own directory. SQLException is wrapped to keep the IOException contract.
	 */
	public void setup() throws IOException {
		try {
			// create the clan model table
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/clan.xml", table);
		} catch (SQLException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	/**
	 * Creates a clan.
	 * @param object new clan.
	 * @throws IllegalArgumentException if name taken.
	 */
	public void create(Clan object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Write methods pass true and read methods pass false as the second getConnection
			// argument.
			connection = DatabaseManager.getConnection(database, true);
			
			// check if name already taken
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(name) = ?");
			// Lowering both sides makes the check ignore case, so Wolves is refused when wolves
			// already exists.
			statement.setString(1, object.getName().toLowerCase());
			result = statement.executeQuery();
			if(result.next()) {
				// Thrown inside the try, so the catch below wraps it and the caller receives an
				// IOException whose cause is this IllegalArgumentException.
				throw new IllegalArgumentException("error.NameAlreadyTaken[i18n]: The name is already taken.");
			}
			
			// A positive id is inserted as given; zero or a negative id lets the database assign
			// the key.
			if(object.getId() > 0) {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, name ) VALUES (?, ?)");
				statement.setLong(1, object.getId());
				statement.setString(2, object.getName());
				statement.executeUpdate();
			} else {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (name ) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
				statement.setString(1, object.getName());
				statement.executeUpdate();
				// The generated key is written back onto the caller's object, so a clan passed in
				// with id 0 comes back with the new row's id, such as 7.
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

	/**
	 * Updates an existing clan.
	 * @throws IllegalArgumentException if name taken.
	 */
	public void update(Clan object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			// check if name already taken
			statement = connection.prepareStatement("SELECT " + "id" + " FROM " + table() + " WHERE LOWER(name) = ?");
			statement.setString(1, object.getName().toLowerCase());
			result = statement.executeQuery();
			// Only the first matching row is checked, and a match on the clan's own id is allowed:
			// clan 5 may change its own name from wolves to Wolves, but clan 5 taking a name held
			// by clan 9 is refused.
			if (result.next() && (result.getLong("id") != object.getId())) {
				throw new IllegalArgumentException("error.NameAlreadyTaken[i18n]: The name is already taken.");
			}
			
			// Only the name column is written; an id with no row updates nothing and raises no
			// error.
			statement = connection.prepareStatement("UPDATE " + table() + " SET name = ? WHERE id = ?");
			statement.setString(1, object.getName());
			statement.setLong(2, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public void remove(Clan object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			// Deletes by id alone; the other fields of the object are ignored, and a missing id
			// deletes nothing without error.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// No result set is opened here, so null is passed in its place.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	public Clan get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			if(result.next()) {
				Clan object = new Clan();
				// The id is taken from the argument rather than the column, since the row matched
				// it.
				object.setId(id);
				object.setName(result.getString("name"));

				return object;
			} else {
				// A missing id yields null rather than an exception.
				return null;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public Clan get(String name) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(name) = ?");
			// Lowering the argument matches the stored name in any case; only the first row
			// returned is used.
			statement.setString(1, name.toLowerCase());
			result = statement.executeQuery();
			if (result.next()) {
				Clan object = new Clan();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));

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

	public ClanList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			ClanList list = new ClanList();
			// An empty id list skips the query and returns an empty list, which avoids an IN ()
			// clause that SQL rejects; a connection is still opened first.
			if (ids.size() > 0) {
				StringBuilder sql = new StringBuilder();
				// One placeholder per id, so three ids give ?,?,?.
				sql.append('?');
				for (int i = 1; i < ids.size(); i++) {
					sql.append(',').append('?');
				}

				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + sql.toString() + ")");
				for (int i = 0; i < ids.size(); i++) {
					statement.setLong(i + 1, ids.get(i));
				}
				result = statement.executeQuery();

				// Rows come back in database order, not input order; ids with no row are simply
				// absent, and an id repeated in the input still yields its row once.
				while (result.next()) {
					Clan object = new Clan();
					object.setId(result.getLong("id"));
					object.setName(result.getString("name"));
					list.add(object);
				}
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public ClanList list(StringList names) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			ClanList list = new ClanList();
			// Same empty-list shortcut and placeholder building as the id lookup.
			if (names.size() > 0) {
				StringBuilder sql = new StringBuilder();
				sql.append('?');
				for (int i = 1; i < names.size(); i++) {
					sql.append(',').append('?');
				}

				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(name) IN (" + sql.toString() + ")");
				for (int i = 0; i < names.size(); i++) {
					// Each name is lowered to match LOWER(name), so the case of the input does not
					// matter.
					statement.setString(i + 1, names.get(i).toLowerCase());
				}
				result = statement.executeQuery();

				while (result.next()) {
					Clan object = new Clan();
					object.setId(result.getLong("id"));
					object.setName(result.getString("name"));
					list.add(object);
				}
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public ClanList list(long start, long size) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			ClanList list = new ClanList();
			// Ordering by id makes pages repeatable; LIMIT binds size and OFFSET binds start, so
			// start 20 and size 10 return the 21st to 30th clans by id.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, size);
			statement.setLong(2, start);
			result = statement.executeQuery();
			
			while(result.next()) {
				Clan object = new Clan();
				object.setId(result.getLong("id"));
				object.setName(result.getString("name"));
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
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
			
			// The count aggregate always returns exactly one row, so next() needs no check.
			statement = connection.prepareStatement("SELECT count(" + "id" + ") AS size FROM " + table());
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
