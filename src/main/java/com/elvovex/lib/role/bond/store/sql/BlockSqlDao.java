package com.elvovex.lib.role.bond.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.role.bond.store.BlockDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The block SQL DAO contains all details about who blocked who.
 */
public class BlockSqlDao implements BlockDao {
	
	/**
	 * Name handed to DatabaseManager to pick the database for each connection.
	 */
	private String databaseName;
	
	/**
	 * Table name is joined into the SQL text, not bound as a parameter, so it must be a valid
	 * identifier.
	 */
	private String table;
	
	public BlockSqlDao(String databaseName) {
		this(databaseName, "t_block");
	}
	
	public BlockSqlDao(String databaseName, String table) {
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
			DatabaseManager.createTable(databaseName, getClass().getPackage().getName().replace('.', '/') + "/block.xml", table);
			
		} catch (SQLException e) {
			// copy exception
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	/**
	 * Put (adds) a block from "account" to block "block".
	 * @param account Account to add the block.
	 * @param block Account to be blocked.
	 */
	public void put(Account account, Account block) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			// Opened with the second argument true, unlike the read-only methods, which pass
			// false.
			con = DatabaseManager.getConnection(databaseName, true);
			
			// see if this block is already stored
			query = con.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? AND " + "block" + " = ?");
			// Only the ids are stored; the rest of each Account is ignored.
			query.setLong(1, account.getId());
			query.setLong(2, block.getId());
			result = query.executeQuery();
			boolean exists = result.next();
			DatabaseManager.closeResources(result, query, null);
			// Inserting only when no row matched keeps each pair at most once, so repeated puts
			// are harmless; two concurrent puts can still both miss the row.
			if (!exists) {
				// add this block into new database
				query = con.prepareStatement("INSERT INTO " + table() + " (" + "account" + ", " + "block" + " ) VALUES (?, ?)");
				query.setLong(1, account.getId());
				query.setLong(2, block.getId());				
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
	 * Remove (deletes) a block from "account" to "block".
	 * @param account Account to remove the block.
	 * @param block Account to be blocked.
	 */
	public void del(Account account, Account block) throws IOException {
		// Deleting a pair that is not stored updates zero rows and is not an error.
		Connection con = null;
		PreparedStatement query = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, true);
			
			// delete this specific block from database
			query = con.prepareStatement("DELETE FROM " + table() + " WHERE " + "account" + " = ? AND " + "block" + " = ?");
			query.setLong(1, account.getId());
			query.setLong(2, block.getId());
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
	 * Returns if "blocked" is blocked for "account".
	 * @param account Account to check for blocked.
	 * @param block Account to check for being blocked.
	 * @return If "blocked" is blocked for "account".
	 */
	public boolean contains(Account account, Account block) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, false);

			// see if this block is already stored
			query = con.prepareStatement("SELECT * FROM " + table() + " WHERE " + "account" + " = ? AND " + "block" + " = ?");
			query.setLong(1, account.getId());
			query.setLong(2, block.getId());
			result = query.executeQuery();
			// True if at least one row matches the pair.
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
	 * Lists the blocked accounts for the given "account".
	 * @param account Account to list.
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return A list of blocked accounts for the given "account".
	 */
	public AccountList list(Account account, long start, long limit) throws IOException {	
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, false);
			
			// get blocked accounts
			AccountList list = new AccountList();
			// LIMIT binds before OFFSET, so limit is parameter 2 and start is parameter 3; start
			// 20, limit 10 returns entries 20 to 29. No ORDER BY is given, so page order depends
			// on the database.
			query = con.prepareStatement("SELECT " + "block" + " FROM " + table() + " WHERE " + "account" + " = ? LIMIT ? OFFSET ?");
			query.setLong(1, account.getId());
			query.setLong(2, limit);
			query.setLong(3, start);
			result = query.executeQuery();
			while (result.next()) {
				// Accounts are built from the id alone with null as the second argument; callers
				// needing more must load it separately.
				Account object = new Account(result.getLong("block"), null);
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
	 * @return The number of blocks for this "account".
	 */
	public long size(Account account) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			// count number of blocks
			con = DatabaseManager.getConnection(databaseName, false);
			query = con.prepareStatement("SELECT count(" + "block" + ") AS size FROM " + table() + " WHERE " + "account" + " = ?");
			query.setLong(1, account.getId());
			result = query.executeQuery();
			// A count query always returns one row, so next() is not checked; an account with no
			// blocks yields 0.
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
	 * Returns an account list of all users who blocked the given "block" (inverse list).
	 * @param block Block being blocked.
	 * @param start The start index, starting at zero and lesser than the number of accounts for "account", if any.
	 * @param limit The limit or max number of entries, only limited by available entries.
	 * @return An account list of all users who blocked the given "block" (inverse list).
	 */
	public AccountList inverseList(Account block, long start, long limit) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			con = DatabaseManager.getConnection(databaseName, false);
			
			// get blocking accounts
			AccountList list = new AccountList();
			// Same as list but in reverse: selects who blocked the given account.
			query = con.prepareStatement("SELECT " + "account" + " FROM " + table() + " WHERE " + "block" + " = ? LIMIT ? OFFSET ?");
			query.setLong(1, block.getId());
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
	 * The number of entries in inverse list call with given "block" for upper limit "start" set to zero.
	 * @param block Block being blocked.
	 * @return The number of blocked for "block".
	 */
	public long inverseSize(Account block) throws IOException {
		Connection con = null;
		PreparedStatement query = null;
		ResultSet result = null;
		
		try {
			// count number of items
			con = DatabaseManager.getConnection(databaseName, false);
			// Counts the rows naming this account as blocked, matching the total for inverseList.
			query = con.prepareStatement("SELECT count(" + "account" + ") AS size FROM " + table() + " WHERE " + "block" + " = ?");
			query.setLong(1, block.getId());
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
