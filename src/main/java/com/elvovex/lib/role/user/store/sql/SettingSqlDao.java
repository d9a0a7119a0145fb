/*
 * Stores Setting records in one SQL table, one row per record, holding an id, a parameters string
 * and two int bit masks for preferences and notifications. Each method opens its own connection
 * through DatabaseManager, runs one prepared statement, copies rows column by column into new
 * Setting objects, and closes its resources in a finally block. Write methods request a connection
 * with true and read methods with false. Filtered queries test only the notifications mask. Every
 * failure is rethrown as an IOException with the original as its cause.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.SettingList;
import com.elvovex.lib.role.user.store.SettingDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL-backed SettingDao implementation.
 * 
 */
public class SettingSqlDao implements SettingDao {

	/**
	 * Database name passed to DatabaseManager on each call; no connection is held between calls.
	 */
	private String database;
	/**
	 * Concatenated into every SQL string rather than bound, so it must be a valid table
	 * identifier.
	 */
	private String table;
	
	/**
	 * Creates a setting DAO for the default table (t_setting).
	 */
	public SettingSqlDao(String database) {
		// Delegates so that both constructors set the same two fields.
		this(database, "t_setting");
	}
	
	/**
	 * Creates a setting DAO for the given table.
	 */
	public SettingSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SettingDao#setup()
	 */
	public void setup() throws IOException {
		// do we need to create the table?
		try {
			// The schema file is looked up next to this class, at
			// com/elvovex/lib/role/user/store/sql/setting.xml.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.','/') + "/setting.xml", table);
		} catch (SQLException e) {
			// The cast is needed because initCause returns Throwable; unchecked exceptions from
			// createTable are not caught here.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * All statements obtain the table name through this method.
	 */
	public String table() {
		return table;
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SettingDao#create(com.elvovex.lib.role.user.model.Setting)
	 */
	public void create(Setting object) throws IOException {
		// store the setting object
		Connection connection = null;
		// Left as null until assigned, so the finally block skips anything that was never opened.
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get connection
			connection = DatabaseManager.getConnection(database, true);

			// store
			if (object.getId() > 0) {
				// A positive id is inserted as given, for example 7 becomes row 7. The four
				// placeholders follow the column list order.
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, parameters, preferences, notifications) VALUES (?, ?, ?, ?)");
				statement.setLong(1, object.getId());
				statement.setString(2, object.getParameters());
				// Both masks are stored as their raw int bits. A null BitGroup throws
				// NullPointerException, which the catch wraps.
				statement.setInt(3, object.getPreferences().getBits());
				statement.setInt(4, object.getNotifications().getBits());
				statement.executeUpdate();
			} else {
				// With an id of zero or less the database assigns the id, and
				// RETURN_GENERATED_KEYS makes it readable afterwards.
				statement = connection.prepareStatement("INSERT INTO " + table() + " (parameters, preferences, notifications) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setString(1, object.getParameters());
				statement.setInt(2, object.getPreferences().getBits());
				statement.setInt(3, object.getNotifications().getBits());
				statement.executeUpdate();

				// retrieve new id
				result = statement.getGeneratedKeys();
				result.next();
				// The new id from the first generated-key column is stored back into the caller's
				// object.
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			// Exception is caught, so runtime failures reach the caller as IOException too.
			throw (IOException) new IOException().initCause(e);
		} finally {
			// In the explicit-id branch result stays null and is passed as such.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SettingDao#update(com.elvovex.lib.role.user.model.Setting)
	 */
	public void update(Setting object) throws IOException {
		// update setting object
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// store data
			connection = DatabaseManager.getConnection(database, true);
			// Overwrites all three value columns. A missing id changes zero rows without raising
			// an error.
			statement = connection.prepareStatement("UPDATE " + table() + " SET parameters = ?, preferences = ?, notifications = ? WHERE id = ?");
			statement.setString(1, object.getParameters());
			statement.setInt(2, object.getPreferences().getBits());
			statement.setInt(3, object.getNotifications().getBits());
			// Binds the WHERE id as the last placeholder, position 4.
			statement.setLong(4, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// An update opens no result set, hence the null.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SettingDao#remove(com.elvovex.lib.role.user.model.Setting)
	 */
	public void remove(Setting object) throws IOException {
		// remove setting object
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			// Removing an id that is absent affects nothing and does not throw.
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SettingDao#get(long)
	 */
	public Setting get(long id) throws IOException {
		// fetch by id
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Reads request their connection with false.
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			
			// any results?
			if (result.next()) {
				// Only the first matching row is mapped; when nothing matches the method returns
				// null.
				Setting object =  new Setting();
				// The id comes from the argument, not from the row.
				object.setId(id);
				object.setParameters(result.getString("parameters"));
				// Each stored int is wrapped in a new BitGroup, the reverse of getBits on write.
				object.setPreferences(new BitGroup(result.getInt("preferences")));
				object.setNotifications(new BitGroup(result.getInt("notifications")));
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
	 * @see com.elvovex.lib.role.user.store.SettingDao#list(com.elvovex.lib.base.type.list.LongList)
	 */
	public SettingList list(LongList ids) throws IOException {
		// fetch by id list
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			SettingList list = new SettingList();
			// With no ids the query is skipped and an empty list returned, which also avoids an
			// empty "IN ()" clause.
			if (ids.size() > 0) {
				// build prepared statement
				StringBuilder builder = new StringBuilder();
				// One "?" per id, comma separated; two ids give "?,?".
				builder.append('?');
				for (int i = 1; i < ids.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i = 0; i < ids.size(); i++) {
					// JDBC positions start at 1, hence i + 1.
					statement.setLong(i + 1, ids.get(i));
				}
	
				// fetch 
				result = statement.executeQuery();
				// Result order is the database's, not the order of ids. Unknown ids are dropped,
				// and duplicates return their row once.
				while (result.next()) {
					Setting object = new Setting();
					object.setId(result.getLong("id"));
					object.setParameters(result.getString("parameters"));
					object.setPreferences(new BitGroup(result.getInt("preferences")));
					object.setNotifications(new BitGroup(result.getInt("notifications")));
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

	public SettingList list(BitGroup notifications, long start, long limit) throws IOException {
		// fetch by notifications
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			SettingList list = new SettingList();
			// Only notifications is tested; preferences plays no part in the filter. A row matches
			// when it shares any bit with the mask. With mask 6, a row holding 2 matches, while
			// one holding 1 yields 0 and is excluded.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE BITAND(notifications, ?) > 0 ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setInt(1, notifications.getBits());
			// Limit fills the first paging placeholder and start the second, matching "LIMIT ?
			// OFFSET ?".
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			while (result.next()) {
				Setting object = new Setting();
				object.setId(result.getLong("id"));
				object.setParameters(result.getString("parameters"));
				object.setPreferences(new BitGroup(result.getInt("preferences")));
				object.setNotifications(new BitGroup(result.getInt("notifications")));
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
	 * @see com.elvovex.lib.role.user.store.SettingDao#size(com.elvovex.lib.base.type.BitGroup)
	 */
	public long size(BitGroup notifications) throws IOException {
		// get setting size (quickly)
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// Applies the same notifications filter as the list above, giving the total number of
			// rows across its pages.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE BITAND(notifications, ?) > 0 ");
			statement.setInt(1, notifications.getBits());
			result = statement.executeQuery();
			
			// setting count
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.user.store.SettingDao#list(long, long)
	 */
	public SettingList list(long start, long limit) throws IOException {
		// fetch a range ordered by id
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			SettingList list = new SettingList();
			// Ascending id order keeps pages consistent. With start 0 and limit 50, the first 50
			// rows by id are returned.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Setting object = new Setting();
				object.setId(result.getLong("id"));
				object.setParameters(result.getString("parameters"));
				object.setPreferences(new BitGroup(result.getInt("preferences")));
				object.setNotifications(new BitGroup(result.getInt("notifications")));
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
	 * @see com.elvovex.lib.role.user.store.SettingDao#size()
	 */
	public long size() throws IOException {
		// get setting size (quickly)
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			
			// setting count
			result.next();
			// count(id) ignores rows whose id is null.
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}
}
