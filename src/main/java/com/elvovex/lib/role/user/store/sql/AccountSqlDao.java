/*
 * Stores user accounts in one SQL table per instance: an id, a username, and a userpass column
 * holding a Base64 hash. create and update first look for another row with the same name, compared
 * case-insensitively, and reject a clash with an IllegalArgumentException. That exception reaches
 * callers wrapped in an IOException. change writes the hash produced by encrypt, which mixes in
 * the account id, so it needs the final id, meaning after create has assigned one. valid compares
 * a given string against the stored userpass. The get and list methods fill only id and username,
 * never the password column. Every method opens its own connection through DatabaseManager and
 * closes it in a finally block.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.math.crypto.HashManager;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL data access object (dao) able to talk to a SQL database.
 * 
 */
public class AccountSqlDao implements AccountDao {

	// the name of the database
	private String database;
	
	// the name of the table to store
	private String table;
	
	/**
	 * Delegates to the two-argument constructor with the default table name t_account.
	 */
	public AccountSqlDao(String database) {
		this(database, "t_account");
	}
	
    /**
     * Creates the dao for the given database and table name.
     **/
    public AccountSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
    
    /**
     * Builds the table from the account.xml definition found under this class's package path, and
     * rethrows an SQLException as the cause of an IOException.
     */
    @Override
    public void setup() throws IOException {
        try {
        	// create the database tables
        	DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/')
                    + "/account.xml", table);
        } catch (SQLException e) {
        	throw (IOException) new IOException().initCause(e);
        }
    }
    
    /**
     * The table name.
     */    
    public String table() {
    	return table;
    }

	/**
	 * Inserts a new account after a case-insensitive duplicate check. The userpass column is not
	 * set here, so a new account has no password until change is called.
	 */
	@Override
	public void create(Account object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
        ResultSet result = null;

        try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // check for duplicate names
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(username) = ?");
            // Both sides are lower-cased, so "Alice" collides with a stored "ALICE". A null name
            // throws a NullPointerException, which is wrapped like any other error.
            statement.setString(1, object.getName().toLowerCase());
            result = statement.executeQuery();

            // Any matching row rejects the insert; the IllegalArgumentException is caught below
            // and rethrown inside an IOException.
            if (result.next()) {
                throw new IllegalArgumentException("error.UsernameAlreadyTaken[i18n]: The username is already taken.");
            }

            // do we provide the id?
            if (object.getId() > 0) {
                // insert object
                statement = connection.prepareStatement("INSERT INTO " + table() + " (id, username ) VALUES (?, ?)");
                // A positive id is inserted as given and no generated keys are read.
                statement.setLong(1, object.getId());
                statement.setString(2, object.getUsername());
                statement.executeUpdate();
            } else {
                // insert object
                statement = connection.prepareStatement("INSERT INTO " + table() + " (username ) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
                // With no usable id, the id column is omitted and the database-generated key is
                // read back into the object.
                statement.setString(1, object.getUsername());
                statement.executeUpdate();
                result = statement.getGeneratedKeys();
                result.next();

                // set the object's id
                object.setId(result.getLong(1));
            }
        } catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Renames an account unless another row already uses the name, ignoring case.
	 */
	@Override
	public void update(Account object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
        ResultSet result = null;

        try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // check for duplicate names (if name was changed)
            statement = connection.prepareStatement("SELECT id FROM " + table() + " WHERE LOWER(username) = ?");
            statement.setString(1, object.getName().toLowerCase());
            result = statement.executeQuery();

            // Only the first matching row is checked. Renaming id 5 from "Bob" to "bob" passes
            // because the match is id 5 itself, while a match with id 7 rejects it.
            if (result.next() && (result.getLong("id") != object.getId())) {
                // name is used by another object (with another id)
                throw new IllegalArgumentException("error.UsernameAlreadyTaken[i18n]: The username is already taken.");
            }

            // update object
            statement = connection.prepareStatement("UPDATE " + table() + " SET username = ? WHERE id = ?");
            // Only the username column is updated; the password and id stay as they are.
            statement.setString(1, object.getUsername());
            statement.setLong(2, object.getId());
            statement.executeUpdate();
        } catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Returns false for an unknown id, true when both the stored userpass and session are null,
	 * and otherwise true only if the stored value equals session exactly, case included.
	 */
	@Override
	public boolean valid(final long id, final String session) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
        ResultSet result = null;

		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // get the stored password
            statement = connection.prepareStatement("SELECT userpass FROM " + table() + " WHERE id = ?");
            statement.setLong(1, id);
            result = statement.executeQuery();

            // get first...
            if (result.next()) {
                String userpass = result.getString("userpass");
                if (session == null && userpass == null) {
                    return true;
                } else {
                    return userpass != null && userpass.equals(session);
                }
            } else {
            	// didn't match!
            	return false;
            }
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

    /**
     * A null password stores NULL, which valid later matches only with a null session. Otherwise
     * the stored value is encrypt(id, password), so it depends on the id.
     */
    @Override
    public void change(final long id, final String password) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // update password
            statement = connection.prepareStatement("UPDATE " + table() + " SET userpass = ? WHERE id = ?");
            // The conversion happens inside the try, so a RuntimeException from encrypt is caught
            // below and reaches the caller as an IOException.
            statement.setString(1, (password == null ? null : encrypt(id, password)));
            statement.setLong(2, id);
            statement.executeUpdate();
        } catch (Exception e) {
        	throw (IOException) new IOException().initCause(e);
        } finally {
            // disconnect
            DatabaseManager.closeResources(null, statement, connection);
        }
    }

	/**
	 * Delegates to HashManager.hashStringToBase64 with the id as second argument, so the same
	 * password gives different stored values for different ids. Any failure becomes a
	 * RuntimeException rather than an IOException.
	 */
	@Override
	public String encrypt(long id, String password) throws IOException {
        try {
            return HashManager.hashStringToBase64(password, id);
        } catch (Exception e) {
        	// internal error - we cannot encrypt
        	throw new RuntimeException("Password encryption is broken.");
        }
	}

	/**
	 * Deletes the row matching the object's id; no row for that id leaves the table unchanged
	 * without error.
	 */
	@Override
	public void remove(Account object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, true);

            // delete object
            statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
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
	 * Returns null when no row has the id; otherwise an Account with only id and username filled.
	 */
	@Override
	public Account get(final long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // get the account
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
            statement.setLong(1, id);
            result = statement.executeQuery();

            // get first...
            if (result.next()) {
                Account object = new Account();
                object.setId(id);
                object.setUsername(result.getString("username"));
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
	 * Looks up by name ignoring case and returns the first matching row, or null when there is
	 * none.
	 */
	@Override
	public Account get(String name) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // get the account by name (case-insensitive)
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(username) = ?");
            // The argument is lower-cased in Java and the column in SQL, so "ANN" finds a stored
            // "Ann".
            statement.setString(1, name.toLowerCase());
            result = statement.executeQuery();

            // get first...
            if (result.next()) {
                Account object = new Account();
                object.setId(result.getLong("id"));
                object.setUsername(result.getString("username"));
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
	 * Fetches accounts for a set of ids in one IN query built with one placeholder per id. An
	 * empty list returns an empty result without touching the table, and rows come back in the
	 * database's order.
	 */
	@Override
	public AccountList list(final LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);
            AccountList list = new AccountList();

            // get all accounts for the ids
            if (ids.size() > 0) {
	            StringBuilder builder = new StringBuilder();
	            builder.append('?');
	            for (int i=1; i<ids.size(); i++) {
	            	builder.append(',').append('?');
	            }

                statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
                int count = 1;
                for (int i=0; i<ids.size(); i++) {
                    statement.setLong(count++, ids.get(i));
                }
	            result = statement.executeQuery();

	            Account object;
	            while (result.next()) {
	                object = new Account();
	                object.setId(result.getLong("id"));
                    object.setUsername(result.getString("username"));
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
	 * Same as the id lookup but matches names ignoring case: ["Ann", "BOB"] builds "?,?" and binds
	 * "ann" and "bob".
	 */
	@Override
	public AccountList list(final StringList names) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);
            AccountList list = new AccountList();

            // get all accounts
            if (names.size() > 0) {
	            StringBuilder builder = new StringBuilder();
	            builder.append('?');
	            for (int i=1; i<names.size(); i++) {
	            	builder.append(',').append('?');
	            }

                statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(username) IN (" + builder.toString() + ")");
                int count = 1;
                for (int i=0; i<names.size(); i++) {
                    // Each name is lower-cased before binding to match LOWER(username); a null
                    // element throws and is wrapped as an IOException.
                    statement.setString(count++, names.get(i).toLowerCase());
                }
	            result = statement.executeQuery();

	            Account object;
	            while (result.next()) {
	                object = new Account();
	                object.setId(result.getLong("id"));
                    object.setUsername(result.getString("username"));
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
	 * Pages through accounts in ascending id order, oldest ids first, skipping start rows and
	 * returning at most limit.
	 */
	@Override
	public AccountList list(final long start, final long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);
            AccountList list = new AccountList();

            // get all accounts
            statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
            // Limit is bound before offset to follow the order of the placeholders in the SQL
            // text.
            statement.setLong(1, limit);
            statement.setLong(2, start);
            result = statement.executeQuery();

            Account object;
            while (result.next()) {
                object = new Account();
                object.setId(result.getLong("id"));
                object.setUsername(result.getString("username"));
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
	 * Counts every account row in the table.
	 */
	@Override
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
            // open connection
            connection = DatabaseManager.getConnection(database, false);

            // count all accounts
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
            result = statement.executeQuery();

            // get first...
            result.next();
            // The count query always returns one row, so reading it right after next() is
            // sufficient.
            return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// disconnect
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
}
