/*
 * Stores Security records in one SQL table, one row per record, holding an id, four boolean
 * columns, an int flags column and an int permissions bit mask. Each method opens its own
 * connection through DatabaseManager and runs one prepared statement. Rows are copied column by
 * column into new Security objects, and result set, statement and connection are closed in a
 * finally block. Writes ask for a connection with true and reads with false. Any failure, checked
 * or unchecked, reaches the caller as an IOException that carries the original as its cause.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.SecurityList;
import com.elvovex.lib.role.user.store.SecurityDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL-backed SecurityDao implementation.
 * 
 */
public class SecuritySqlDao implements SecurityDao {

	/**
	 * Name handed to DatabaseManager on every call; no connection is kept between calls.
	 */
	private String database;
	/**
	 * Spliced into each SQL string as text rather than bound as a parameter, so it must be a plain
	 * identifier the database accepts.
	 */
	private String table;
	
	/**
	 * Creates a security DAO for the default table (t_security).
	 */
	public SecuritySqlDao(String database) {
		// Delegates so both constructors leave the instance in the same state.
		this(database, "t_security");
	}
	
	/**
	 * Creates a security DAO for the given table.
	 */
	public SecuritySqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#setup()
	 */
	public void setup() throws IOException {
		// do we need to create the table?
		try {
			// The schema file is looked up next to this class: the package dots become slashes,
			// giving com/elvovex/lib/role/user/store/sql/security.xml.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.','/') + "/security.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, hence the cast. Only SQLException is caught here, so
			// runtime errors from createTable reach the caller unwrapped.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * Every statement below reads the table name through this method rather than the field.
	 */
	public String table() {
		return table;
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#create(com.elvovex.lib.role.user.model.Security)
	 */
	public void create(Security object) throws IOException {
		// store the security object
		Connection connection = null;
		PreparedStatement statement = null;
		// These start as null so the finally block closes only what was actually opened before a
		// failure.
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);

			// store
			if (object.getId() > 0) {
				// A positive id means the caller chose it, so it is written explicitly; for
				// example id 42 inserts row 42. Placeholders 1 to 7 must follow the column list
				// order.
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, enabled, root, meta, flags, banned, permissions ) VALUES (?, ?, ?, ?, ?, ?, ?)");
				statement.setLong(1, object.getId());
				statement.setBoolean(2, object.isEnabled());
				statement.setBoolean(3, object.isRoot());
				statement.setBoolean(4, object.isMeta());
				statement.setInt(5, object.getFlags());
				statement.setBoolean(6, object.isBanned());
				// Only the raw int bits of the BitGroup are stored. A null group throws
				// NullPointerException, which the catch below turns into an IOException.
				statement.setInt(7, object.getPermissions().getBits());
				statement.executeUpdate();
			} else {
				// For an id of zero or less the id column is left out so the database assigns it.
				// RETURN_GENERATED_KEYS is required for getGeneratedKeys to return that value.
				statement = connection.prepareStatement("INSERT INTO " + table() + " (enabled, root, meta, flags, banned, permissions ) VALUES (?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setBoolean(1, object.isEnabled());
				statement.setBoolean(2, object.isRoot());
				statement.setBoolean(3, object.isMeta());
				statement.setInt(4, object.getFlags());
				statement.setBoolean(5, object.isBanned());
				statement.setInt(6, object.getPermissions().getBits());

				statement.executeUpdate();

				// retrieve new id
				result = statement.getGeneratedKeys();
				result.next();
				// The first generated-key column is written back, so after return the object
				// carries the id the database chose.
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			// Catching Exception also wraps runtime errors such as a null Security argument.
			throw (IOException) new IOException().initCause(e);
		} finally {
			// In the explicit-id branch result is still null, and it is passed as null here.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#update(com.elvovex.lib.role.user.model.Security)
	 */
	public void update(Security object) throws IOException {
		// update security object
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// update data
			connection = DatabaseManager.getConnection(database, true);
			// All six value columns are overwritten. If no row has this id, zero rows change and
			// no error is raised here.
			statement = connection.prepareStatement("UPDATE " + table() + " SET enabled = ?, root = ?, meta = ?, flags = ?, banned = ?, permissions = ? WHERE id = ?");
			statement.setBoolean(1, object.isEnabled());
			statement.setBoolean(2, object.isRoot());
			statement.setBoolean(3, object.isMeta());
			statement.setInt(4, object.getFlags());
			statement.setBoolean(5, object.isBanned());
			statement.setInt(6, object.getPermissions().getBits());
			
			// where
			statement.setLong(7, object.getId());
			
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// No result set is opened by an update, hence the null.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#remove(com.elvovex.lib.role.user.model.Security)
	 */
	public void remove(Security object) throws IOException {
		// remove security object
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			// Deleting an id that is not present affects no rows and raises no error.
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#get(long)
	 */
	public Security get(long id) throws IOException {
		// fetch by id
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Reads pass false where writes pass true.
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			
			// any results?
			if (result.next()) {
				// Only the first matching row is mapped; with no match the method returns null
				// rather than throwing.
				Security object =  new Security();
				// The id is taken from the argument, not read back from the row.
				object.setId(id);
				object.setEnabled(result.getBoolean("enabled"));
				object.setRoot(result.getBoolean("root"));
				object.setMeta(result.getBoolean("meta"));
				object.setFlags(result.getInt("flags"));
				object.setBanned(result.getBoolean("banned"));
				// The stored int is rewrapped in a new BitGroup, mirroring the getBits call used
				// when writing.
				object.setPermissions(new BitGroup(result.getInt("permissions")));
				return object;
				
			} else {
				// no result
				return null;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#list(com.elvovex.lib.base.type.list.LongList)
	 */
	public SecurityList list(LongList ids) throws IOException {
		// fetch by id list
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			SecurityList list = new SecurityList();
			// An empty id list returns an empty list without touching the database, which also
			// avoids sending an invalid "IN ()" clause.
			if (ids.size() > 0) {
				// build prepared statement
				StringBuilder builder = new StringBuilder();
				// Builds one placeholder per id; three ids give "?,?,?".
				builder.append('?');
				for (int i = 1; i < ids.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i = 0; i < ids.size(); i++) {
					// JDBC parameters are 1-based, so id i is bound to position i + 1.
					statement.setLong(i + 1, ids.get(i));
				}
	
				// fetch 
				result = statement.executeQuery();
				// Rows arrive in whatever order the database returns, not the order of ids. Ids
				// with no row are simply absent, and a repeated id yields its row only once.
				while (result.next()) {
					Security object = new Security();
					object.setId(result.getLong("id"));
					object.setEnabled(result.getBoolean("enabled"));
					object.setRoot(result.getBoolean("root"));
					object.setMeta(result.getBoolean("meta"));
					object.setFlags(result.getInt("flags"));
					object.setBanned(result.getBoolean("banned"));
					object.setPermissions(new BitGroup(result.getInt("permissions")));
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
	
	public SecurityList list(long start, long limit) throws IOException {
		// fetch a range ordered by id
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			SecurityList list = new SecurityList();
			// Ordering by id makes pages stable. With start 20 and limit 10, the rows at positions
			// 21 to 30 are returned. Limit is bound first because it comes first in the SQL.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Security object = new Security();
				object.setId(result.getLong("id"));
				object.setEnabled(result.getBoolean("enabled"));
				object.setRoot(result.getBoolean("root"));
				object.setMeta(result.getBoolean("meta"));
				object.setFlags(result.getInt("flags"));
				object.setBanned(result.getBoolean("banned"));
				object.setPermissions(new BitGroup(result.getInt("permissions")));
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SecurityDao#size()
	 */
	public long size() throws IOException {
		// get security size (quickly)
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			
			// security count
			result.next();
			// count(id) counts only rows whose id is not null.
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}
	
	public SecurityList list(BitGroup permissions, long start, long limit) throws IOException {
		// fetch by permissions
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			SecurityList list = new SecurityList();
			// A row matches when its permissions share at least one bit with the mask. With mask 5
			// (bits 0 and 2), a row holding 4 matches because BITAND gives 4, while a row holding
			// 2 gives 0 and is skipped. A mask of 0 matches nothing.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE BITAND(permissions, ?) > 0 ORDER BY id ASC LIMIT ? OFFSET ?");
			// Binding order is mask, then limit, then offset, following the placeholders in the
			// SQL.
			statement.setInt(1, permissions.getBits());
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			while (result.next()) {
				Security object = new Security();
				object.setId(result.getLong("id"));
				object.setEnabled(result.getBoolean("enabled"));
				object.setRoot(result.getBoolean("root"));
				object.setMeta(result.getBoolean("meta"));
				object.setFlags(result.getInt("flags"));
				object.setBanned(result.getBoolean("banned"));
				object.setPermissions(new BitGroup(result.getInt("permissions")));
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}
	
	public long size(BitGroup permissions) throws IOException {
		// get security size (quickly)
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// Uses the same filter as the permissions list above, so this count equals the total
			// across all of that method's pages.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE BITAND(permissions, ?) > 0 ");
			statement.setInt(1, permissions.getBits());
			result = statement.executeQuery();
			
			// security count
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}
}
