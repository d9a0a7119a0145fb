/*
 * Stores Script records (id, lang, code) in a SQL table over JDBC, using connections that
 * DatabaseManager hands out by database name. Each method opens its own connection and prepares
 * one statement against the configured table. It maps any result rows into Script objects and
 * releases the result, statement and connection in a finally block. Every failure is rethrown as
 * an IOException with the original as cause. setup builds the table from a script.xml resource
 * found under this package's path.
 */
package com.elvovex.lib.exec.script.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;
import com.elvovex.lib.exec.script.store.ScriptDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ScriptSqlDao implements ScriptDao {

	private String database;
	private String table;
	
	public ScriptSqlDao(String database) {
		// Falls back to the table name t_script when only the database is given.
		this(database, "t_script");
	}
	
	public ScriptSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		// create tables if needed

		try {
			// The resource path comes from the package name with dots turned into slashes, giving
			// com/elvovex/lib/exec/script/store/sql/script.xml.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/script.xml", table);
		} catch (SQLException e) {
			// Wrapping keeps the SQLException as cause while meeting the IOException contract of
			// the interface.
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	/**
	 * Every statement splices this name into its SQL text, because a table name cannot be bound as
	 * a statement parameter.
	 */
	public String table() {
		return table;
	}
	
	@Override
	public void create(Script object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			// A positive id is inserted as given. Zero or a negative id leaves the id column out,
			// so the database generates one.
			if (object.getId() > 0) {
				statement =	connection.prepareStatement("INSERT INTO " + table() + " (id, lang, code ) VALUES (?, ?, ?)");
				statement.setLong(1, object.getId());
				statement.setString(2, object.getLang());
				statement.setString(3, object.getCode());
				statement.executeUpdate();
			} else {
				statement =	connection.prepareStatement("INSERT INTO " + table() + " (lang, code ) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setString(1, object.getLang());
				statement.setString(2, object.getCode());
				statement.executeUpdate();

				// The first column of the generated keys is written back into the object, so after
				// create with id 0 the caller's Script holds its new database id.
				result = statement.getGeneratedKeys();
				result.next();
				object.setId(result.getLong(1));
			}		
		} catch (Exception e) {
			// Catching Exception also wraps runtime errors, such as a missing generated key, into
			// IOException.
			throw (IOException)new IOException().initCause(e);
		} finally {
			// On the explicit-id branch result stays null and is passed as such.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void update(Script object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Rows are matched by id only; if no row has that id, zero rows change and no error is
			// raised.
			statement =	connection.prepareStatement("UPDATE " + table() + " SET lang = ?, code = ? WHERE id = ?");
			statement.setString(1, object.getLang());
			statement.setString(2, object.getCode());
			statement.setLong(3, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public void remove(Script object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Deleting an id that is not present changes nothing and does not throw.
			statement =	connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public Script get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);		
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();

			// Returns null when no row matches rather than throwing.
			if (result.next()) {
				Script object = new Script();
				// The id comes from the argument, which equals the matched row's id.
				object.setId(id);
				object.setLang(result.getString("lang"));
				object.setCode(result.getString("code"));

				return object;
			} else {
				// not found
				return null;
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public ScriptList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			ScriptList list = new ScriptList();

			// An empty id list returns an empty list without querying, since an empty IN () clause
			// is not valid SQL.
			if (ids.size() > 0) {
				// prepare the statement
				StringBuilder builder = new StringBuilder();
				// Builds one placeholder per id, so three ids give "?,?,?".
				builder.append('?');
				int i = 1;
				while (i < ids.size()) {
					builder.append(',').append('?');
					i++;
				}

				// execute the statement
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				i = 0;
				while (i < ids.size()) {
					// JDBC parameter indexes start at 1, so list position i binds to parameter i +
					// 1.
					statement.setLong(i + 1, ids.get(i));
					i++;
				}
				result = statement.executeQuery();

				// collect objects
				while (result.next()) {
					// Rows arrive in database order, not in the order of ids, and ids with no row
					// are simply absent, so the list can be shorter than ids.
					Script object = new Script();
					object.setId(result.getLong("id"));
					object.setLang(result.getString("lang"));
					object.setCode(result.getString("code"));

					// add to list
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

	@Override
	public ScriptList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			ScriptList list = new ScriptList();

			// LIMIT is bound first and OFFSET second, so start 20 with limit 10 returns the 21st
			// to 30th rows by ascending id.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();

			// collect objects
			while (result.next()) {
				Script object = new Script();
				object.setId(result.getLong("id"));
				object.setLang(result.getString("lang"));
				object.setCode(result.getString("code"));

				// add to list
				list.add(object);
			}

			return list;
		} catch (Exception e) {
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
			// An aggregate count always yields exactly one row, which is why a single next call
			// suffices below.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();

			// we have to have a result!
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
}
