package com.elvovex.lib.role.bond.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.role.bond.store.FriendDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The friend SQL DAO contains all details about who wants to be friends
 * with whom.
 */
public class FriendSqlDao implements FriendDao {
	
	/**
	 * Name handed to DatabaseManager to pick the database for each connection.
	 */
	private String databaseName;
	
	/**
	 * Table name is joined into the SQL text, not bound as a parameter, so it must be a valid
	 * identifier.
	 */
	private String table;
	
	public FriendSqlDao(String databaseName) {
		this(databaseName, "t_friend");
	}
	
	public FriendSqlDao(String databaseName, String table) {
		this.databaseName = databaseName;
		this.table = table;
	}	
	
	/**
	 * This method must be called before first use to create 
	 * persistent storage, if not already created.
	 * @throws IOException
	 */
	public void setup() throws IOException {
		// SQLException from table creation is wrapped as the cause of an IOException so callers
		// only deal with the interface's exception type.
		try {
			// create tables
			DatabaseManager.createTable(databaseName, getClass().getPackage().getName().replace('.', '/') + "/friend.xml", table);
			
		} catch (SQLException e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	/**
	 * Put (adds) a friend from "account" to friend "friend".
	 * @param account Account to add the friend.
	 * @param friend Account to be taken as friend.
	 */
	public void put(Account account, Account friend) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			// Opened with the second argument true, unlike the read-only methods, which pass
			// false.
			con = DatabaseManager.getConnection(databaseName, true);
			
			// see if this friend is already stored
			query = con.prepareStatement("SELECT * FROM " + table() + " WHERE " + "account" + " = ? AND " + "friend" + " = ?");
			// Only the ids are stored; the rest of each Account is ignored.
			query.setLong(1, account.getId());
			query.setLong(2, friend.getId());
			result = query.executeQuery();
			boolean exists = result.next();
			DatabaseManager.closeResources(result, query, null);
			// Inserting only when no row matched keeps each directed pair at most once, so
			// repeated puts are harmless; two concurrent puts can still both miss the row. The
			// reverse pair is a separate row.
			if (!exists) {
				// add this friend into new database
				query = con.prepareStatement("INSERT INTO " + table() + " (" + "account" + ", " + "friend" + " ) VALUES (?, ?)");
				query.setLong(1, account.getId());
				query.setLong(2, friend.getId());				
				query.executeUpdate();
			}
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(result, query, con);
		}
	}
	
	/**
	 * Remove (deletes) a friend from "account" to "friend".
	 * @param account Account being the main account.
	 * @param friend Account to be removed as friend.
	 */
	public void del(Account account, Account friend) throws IOException {
		// Deleting a pair that is not stored updates zero rows and is not an error; the reverse
		// pair is left untouched.
		Connection con = null;
		PreparedStatement query = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, true);
			
			// delete this specific friend from database
			query = con.prepareStatement("DELETE FROM " + table() + " WHERE " + "account" + " = ? AND " + "friend" + " = ?");
			query.setLong(1, account.getId());
			query.setLong(2, friend.getId());
			query.executeUpdate();
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(null, query, con);
		}
	}
	
	/**
	 * Returns if "account" is a friend of "friend".
	 * @param account Account to check for wanting to be friends with.
	 * @param friend Account to check as friend.
	 * @return If "account" is a friend of "friend".
	 */
	public boolean contains(Account account, Account friend) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, false);

			// see if this friend is already stored
			query = con.prepareStatement("SELECT * FROM " + table() + " WHERE " + "account" + " = ? AND " + "friend" + " = ?");
			query.setLong(1, account.getId());
			query.setLong(2, friend.getId());
			result = query.executeQuery();
			// True only for the direction given; a row for friend to account does not count.
			return result.next();
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(result, query, con);
		}
	}
	
	/**
	 * Lists the friends of the given "account".
	 * @param account Account to list.
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return A list of friends for the given "account".
	 */
	public AccountList list(Account account, long start, long limit) throws IOException {	
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, false);
			
			// get friend accounts
			AccountList list = new AccountList();
			// LIMIT binds before OFFSET, so limit is parameter 2 and start is parameter 3; start
			// 20, limit 10 returns entries 20 to 29. No ORDER BY is given, so page order depends
			// on the database.
			query = con.prepareStatement("SELECT " + "friend" + " FROM " + table() + " WHERE " + "account" + " = ? LIMIT ? OFFSET ?");
			query.setLong(1, account.getId());
			query.setLong(2, limit);
			query.setLong(3, start);
			result = query.executeQuery();
			while (result.next()) {
				// Accounts are built from the id alone with null as the second argument; callers
				// needing more must load it separately.
				Account object = new Account(result.getLong("friend"), null);
				list.add(object);
			}
			return list;
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(result, query, con);
		}		
	}
	
	/**
	 * The number of entries in list call with given "account" for upper limit "start" set to zero.
	 * @param account The account the size must be returned for.
	 * @return The number of friends for this "account".
	 */
	public long size(Account account) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			// count number of friends
			con = DatabaseManager.getConnection(databaseName, false);
			query = con.prepareStatement("SELECT count(" + "friend" + ") AS size FROM " + table() + " WHERE " + "account" + " = ?");
			query.setLong(1, account.getId());
			result = query.executeQuery();
			// A count query always returns one row, so next() is not checked; an account with no
			// friends yields 0.
			result.next();
			return result.getLong("size");
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(result, query, con);
		}		
	}
	
	/**
	 * Returns an account list of all users who marked the given "friend" as a friend (inverse list).
	 * @param friend Friend marked as a friend (of all those returned).
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return An account list of all users who marked the given "friend" as a friend (inverse list).
	 */
	public AccountList inverseList(Account friend, long start, long limit) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, false);
			
			// get accounts marking this friend
			AccountList list = new AccountList();
			// Same as list but in reverse: selects who marked the given account as a friend.
			query = con.prepareStatement("SELECT " + "account" + " FROM " + table() + " WHERE " + "friend" + " = ? LIMIT ? OFFSET ?");
			query.setLong(1, friend.getId());
			query.setLong(2, limit);
			query.setLong(3, start);
			result = query.executeQuery();
			while (result.next()) {
				Account object = new Account(result.getLong("account"), null);
				list.add(object);
			}
			return list;
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(result, query, con);
		}		
	}

	/**
	 * The number of entries in inverse list call with given "friend" for upper limit "start" set to zero.
	 * @param friend Friend being marked as a friend.
	 * @return The number of accounts for "friend".
	 */
	public long inverseSize(Account friend) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			// count number of items
			con = DatabaseManager.getConnection(databaseName, false);
			// Counts the rows naming this account as friend, matching the total for inverseList.
			query = con.prepareStatement("SELECT count(" + "account" + ") AS size FROM " + table() + " WHERE " + "friend" + " = ?");
			query.setLong(1, friend.getId());
			result = query.executeQuery();
			result.next();
			return result.getLong("size");
		
		} catch (Exception e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
			
		} finally {
			// close database connection and statement
			DatabaseManager.closeResources(result, query, con);
		}	
	}
	
}
