/*
 * Stores access records in one SQL table per instance, each holding an account id, a timestamp and
 * four short text fields. setup creates that table from the access.xml definition, and every query
 * relies on it. Each method gets its own connection from DatabaseManager and runs one prepared
 * statement. It then maps rows back to Access objects whose Account carries only the id, and
 * closes the result, statement and connection in a finally block. Writes ask for the connection
 * with flag true and reads with false. Any exception, including runtime ones such as a null
 * account, is rethrown as an IOException with the original as its cause.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Access;
import com.elvovex.lib.role.user.model.AccessList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccessDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * SQL data access object (dao) able to talk to a SQL database.
 * 
 */
public class AccessSqlDao implements AccessDao {

	// the name of the database
	private String database;
	
	// the name of the table to store
	private String table;
	
	/**
	 * Delegates to the two-argument constructor with the default table name t_access.
	 */
	public AccessSqlDao(String database) {
		this(database, "t_access");
	}
	
    /**
     * Creates the dao for the given database and table name.
     **/
    public AccessSqlDao(String database, String table) {
		// The table name is pasted into every SQL string, because JDBC cannot bind identifiers as
		// parameters, so it must be a valid table name for the database.
		this.database = database;
		this.table = table;
	}
    
    /**
     * Builds the table from the access.xml definition stored next to this class, found by turning
     * the package name into a path. For example, this package resolves to
     * com/elvovex/lib/role/user/store/sql/access.xml.
     */
    @Override
    public void setup() throws IOException {
        // Only SQLException is converted here; any other exception from createTable propagates as
        // it is.
        try {
        	// create the database tables
        	DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/')
                    + "/access.xml", table);
        } catch (SQLException e) {
        	// initCause returns Throwable, hence the cast; the IOException has no message of its
        	// own, so the details live in the cause.
        	throw (IOException) new IOException().initCause(e);
        }
    }
    
    /**
     * The table name.
     */    
    public String table() {
    	// Every statement in this class builds its SQL from this value rather than reading the
    	// field directly.
    	return table;
    }

	/** {@inheritDoc} */
	@Override
	public void create(Access object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
        ResultSet result = null;

		// Two insert paths: a positive id is written as given, otherwise the database assigns the
		// id and it is copied back into the object.
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // do we provide the id?
            if (object.getId() > 0) {
                // insert object
                statement = connection.prepareStatement("INSERT INTO " + table() + " (id, account, date_time, access_orig, access_src, access_uid, access_os ) VALUES (?, ?, ?, ?, ?, ?, ?)");
                // The caller's id is used as is and the object is not changed, so no generated
                // keys are requested or read on this path.
                statement.setLong(1, object.getId());
                statement.setLong(2, object.getAccount().getId());
                // The DateTime value goes into the Timestamp(long) constructor, so it is treated
                // as milliseconds since the epoch.
                statement.setTimestamp(3, new Timestamp(object.getDateTime().getTimestamp()));

                // proper trim of string to safeguard table size
                int maxLength = 31;
                String orig = object.getORIG();
                // A 40-character value is cut to its first 31 characters, a 20-character value
                // passes unchanged, and null stays null as SQL NULL; the other three fields follow
                // the same rule.
                statement.setString(4, orig == null ? null : (orig.length() > maxLength ? orig.substring(0, maxLength) : orig));

                // proper trim of string to safeguard table size
                String src = object.getSRC();
                statement.setString(5, src == null ? null : (src.length() > maxLength ? src.substring(0, maxLength) : src));

                // proper trim of string to safeguard table size
                String uid = object.getUID();
                statement.setString(6, uid == null ? null : (uid.length() > maxLength ? uid.substring(0, maxLength) : uid));

                // proper trim of string to safeguard table size
                String os = object.getOS();
                statement.setString(7, os == null ? null : (os.length() > maxLength ? os.substring(0, maxLength) : os));

                // The affected row count is ignored; a failed insert, for example a duplicate id,
                // surfaces as an SQLException that becomes an IOException.
                statement.executeUpdate();
            } else {
                // insert object
                statement = connection.prepareStatement("INSERT INTO " + table() + " (account, date_time, access_orig, access_src, access_uid, access_os ) VALUES (?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
                // For an id of zero or less the id column is left out, and RETURN_GENERATED_KEYS
                // asks the driver to report the key the database chose.
                statement.setLong(1, object.getAccount().getId());
                statement.setTimestamp(2, new Timestamp(object.getDateTime().getTimestamp()));

                // proper trim of string to safeguard table size
                int maxLength = 31;
                String orig = object.getORIG();
                statement.setString(3, orig == null ? null : (orig.length() > maxLength ? orig.substring(0, maxLength) : orig));

                // proper trim of string to safeguard table size
                String src = object.getSRC();
                statement.setString(4, src == null ? null : (src.length() > maxLength ? src.substring(0, maxLength) : src));

                // proper trim of string to safeguard table size
                String uid = object.getUID();
                statement.setString(5, uid == null ? null : (uid.length() > maxLength ? uid.substring(0, maxLength) : uid));

                // proper trim of string to safeguard table size
                String os = object.getOS();
                statement.setString(6, os == null ? null : (os.length() > maxLength ? os.substring(0, maxLength) : os));

                statement.executeUpdate();
                // The key result set is kept in result so the finally block closes it along with
                // the statement and connection.
                result = statement.getGeneratedKeys();
                // next() moves onto the single key row; if none is returned, the following getLong
                // throws and the error is wrapped as an IOException.
                result.next();

                // set the object's id
                object.setId(result.getLong(1));
            }
		} catch (Exception e) {
			// Catching Exception also turns a NullPointerException from a null account, date or
			// table into an IOException.
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void update(Access object) throws IOException {
		// All six data columns are overwritten for the row matching the object's id; the update
		// count is not checked, so an unknown id changes nothing and raises no error.
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // update object
            statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, date_time = ?, access_orig = ?, access_src = ?, access_uid = ?, access_os = ? WHERE id = ?");
            // Parameters 1 to 6 follow the column order of the SET clause, and each string is
            // trimmed to 31 characters as in create.
            statement.setLong(1, object.getAccount().getId());
            statement.setTimestamp(2, new Timestamp(object.getDateTime().getTimestamp()));

            // proper trim of string to safeguard table size
            int maxLength = 31;
            String orig = object.getORIG();
            statement.setString(3, orig == null ? null : (orig.length() > maxLength ? orig.substring(0, maxLength) : orig));

            // proper trim of string to safeguard table size
            String src = object.getSRC();
            statement.setString(4, src == null ? null : (src.length() > maxLength ? src.substring(0, maxLength) : src));

            // proper trim of string to safeguard table size
            String uid = object.getUID();
            statement.setString(5, uid == null ? null : (uid.length() > maxLength ? uid.substring(0, maxLength) : uid));

            // proper trim of string to safeguard table size
            String os = object.getOS();
            statement.setString(6, os == null ? null : (os.length() > maxLength ? os.substring(0, maxLength) : os));

            // The id is bound last, as parameter 7, to match the placeholder in the WHERE clause.
            statement.setLong(7, object.getId());
            statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void remove(Access object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // delete object
            statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
            // Only the id of the given object is used; its other fields play no part in the
            // delete.
            statement.setLong(1, object.getId());
            statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	/**
	 * Deletes every entry strictly older than the cap: an entry stamped exactly at the cap stays,
	 * while one a millisecond earlier is removed.
	 */
	@Override
	public void clear(DateTime cap) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // delete all entries older than the cap
            statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE date_time < ?");
            statement.setTimestamp(1, new Timestamp(cap.getTimestamp()));
            statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	/**
	 * Returns null when no row has the id; otherwise it returns a new Access built from the first
	 * matching row.
	 */
	@Override
	public Access get(final long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // get the entry
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
            statement.setLong(1, id);
            result = statement.executeQuery();

            // get first...
            if (result.next()) {
                Access object = new Access();
                // The id comes from the argument, which equals the row's id because the query
                // filters on it.
                object.setId(id);
                // Only the account id is read from the row, so the Account holds that id and null
                // for the rest.
                object.setAccount(new Account(result.getLong("account"), null));
                // A NULL date_time would make getTimestamp return null, and the resulting
                // exception is wrapped as an IOException.
                object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
                object.setORIG(result.getString("access_orig"));
                object.setSRC(result.getString("access_src"));
                object.setUID(result.getString("access_uid"));
                object.setOS(result.getString("access_os"));
                return object;
            } else {
            	// got nothing!
            	return null;
            }
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Fetches the entries for a set of ids in one query; an empty id list returns an empty list
	 * without running any statement.
	 */
	@Override
	public AccessList list(final LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);
            AccessList list = new AccessList();

            // get all entries for the ids
            if (ids.size() > 0) {
	            // One placeholder per id, joined by commas: three ids give "?,?,?".
	            StringBuilder builder = new StringBuilder();
	            builder.append('?');
	            for (int i=1; i<ids.size(); i++) {
	            	builder.append(',').append('?');
	            }

                statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
                // JDBC parameter indexes start at 1, so count runs from 1 while i walks the list
                // from 0.
                int count = 1;
                for (int i=0; i<ids.size(); i++) {
                    statement.setLong(count++, ids.get(i));
                }
	            // The query has no ORDER BY, so row order is left to the database; ids with no row
	            // are simply absent, and an id listed twice still matches its row only once.
	            result = statement.executeQuery();

	            Access object;
	            while (result.next()) {
	                object = new Access();
	                object.setId(result.getLong("id"));
	                object.setAccount(new Account(result.getLong("account"), null));
	                object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
	                object.setORIG(result.getString("access_orig"));
	                object.setSRC(result.getString("access_src"));
	                object.setUID(result.getString("access_uid"));
	                object.setOS(result.getString("access_os"));
                    list.add(object);
	            }
            }

            return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Returns one page ordered by id from highest to lowest; start is the number of rows skipped,
	 * so start 20 with limit 10 gives the 21st to 30th rows in that order.
	 */
	@Override
	public AccessList list(final long start, final long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);
            AccessList list = new AccessList();

            // get a page of entries, newest first
            statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id DESC LIMIT ? OFFSET ?");
            // Limit is bound first because LIMIT comes before OFFSET in the SQL text.
            statement.setLong(1, limit);
            statement.setLong(2, start);
            result = statement.executeQuery();

            Access object;
            while (result.next()) {
                object = new Access();
                object.setId(result.getLong("id"));
                object.setAccount(new Account(result.getLong("account"), null));
                object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
                object.setORIG(result.getString("access_orig"));
                object.setSRC(result.getString("access_src"));
                object.setUID(result.getString("access_uid"));
                object.setOS(result.getString("access_os"));
                list.add(object);
            }

            return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Counts every row in the table.
	 */
	@Override
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // count all entries
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
            result = statement.executeQuery();

            // get first...
            result.next();
            // An aggregate count without GROUP BY always yields exactly one row, so next() is
            // called without checking its result.
            return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Same paging as the unfiltered list, restricted to rows whose account column equals the given
	 * account's id.
	 */
	@Override
	public AccessList list(final Account account, final long start, final long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);
            AccessList list = new AccessList();

            // get a page of entries for the account, newest first
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? ORDER BY id DESC LIMIT ? OFFSET ?");
            statement.setLong(1, account.getId());
            statement.setLong(2, limit);
            statement.setLong(3, start);
            result = statement.executeQuery();

            Access object;
            while (result.next()) {
                object = new Access();
                object.setId(result.getLong("id"));
                // The passed account instance is set on every returned entry, so all entries share
                // that one object instead of a new id-only Account per row.
                object.setAccount(account);
                object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
                object.setORIG(result.getString("access_orig"));
                object.setSRC(result.getString("access_src"));
                object.setUID(result.getString("access_uid"));
                object.setOS(result.getString("access_os"));
                list.add(object);
            }

            return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Counts the rows for one account, matched by its id; an account with no entries gives 0.
	 */
	@Override
	public long size(final Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // count all entries for the account
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE account = ?");
            statement.setLong(1, account.getId());
            result = statement.executeQuery();

            // get first...
            result.next();
            return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
