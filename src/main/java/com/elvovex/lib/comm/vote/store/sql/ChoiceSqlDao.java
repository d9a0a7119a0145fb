/*
 * Stores one row per account and vote id holding that account's choice, in an SQL table whose name
 * is concatenated into each statement. set inserts, updates or deletes the row depending on
 * whether one exists and whether the choice is negative. get returns -1 when no row exists, and
 * both list methods return -1 for any entry without a row, so a negative value consistently means
 * no vote. Every method opens its own connection through DatabaseManager, wraps any failure as the
 * cause of an IOException, and closes its resources in finally.
 */
package com.elvovex.lib.comm.vote.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.store.ChoiceDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQL database implementation of a store for account choices. The database
 * needs to be already created in the database server. The table
 * is created automatically. Override the methods if you want to
 * do something more fancy.
 * 
 */
public class ChoiceSqlDao implements ChoiceDao {
	
    private String database;
    private String table;

	public ChoiceSqlDao(String database) {
		// Table name used when none is given; setup must have created the table before the other
		// calls.
		this(database, "t_choice");
	}

	public ChoiceSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		// The table definition is read from choice.xml under this class's package path, so a
		// subclass in another package looks for the file there.
		try {
			// create table here
			DatabaseManager.createTable(this.database, this.getClass().getPackage().getName().replace('.', '/') + "/choice.xml", this.table);
			
		} catch (SQLException e) {
			// The SQLException is kept as the cause, since the method may only throw IOException.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	public String table() {
		return this.table;
	}
	
	@Override
	public void set(Account account, long id, int choice) throws IOException {
		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// query
			connection = DatabaseManager.getConnection(this.database, true);
			// The table name cannot be a bind parameter, so it is concatenated; account and id are
			// bound.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " " + "WHERE account = ? AND id = ?");
			statement.setLong(1, account.getId());
			statement.setLong(2, id);
			result = statement.executeQuery();
			
			// handle
			if (result.next()) {
				// An existing row with a non-negative choice is overwritten in place, so set
				// itself never adds a second row for the same pair.
				if (choice >= 0) {
					statement = connection.prepareStatement("UPDATE " + table() + " SET choice = ? WHERE account = ? AND id = ?");
					statement.setInt(1, choice);
					statement.setLong(2, account.getId());
					statement.setLong(3, id);
					statement.executeUpdate();
					
				} else {
					// remove record (negative choice resets the previous vote)
					statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE account = ? AND id = ?");
					// A negative choice deletes the row, which makes a later get return -1.
					statement.setLong(1, account.getId());
					statement.setLong(2, id);
					statement.executeUpdate();
				}
			} else {
				// With no row, a negative choice does nothing and a non-negative one inserts the
				// first row.
				if (choice >= 0) {
					statement = connection.prepareStatement("INSERT INTO " + table() + " (account, id, choice ) VALUES (?, ?, ?)");
					statement.setLong(1, account.getId());
					statement.setLong(2, id);
					statement.setInt(3, choice);
					statement.executeUpdate();
				} else {
					// nothing to do! (no previous vote, just resetting)
				}
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public int get(Account account, long id) throws IOException {
		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// query
			connection = DatabaseManager.getConnection(this.database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? AND id = ?");
			statement.setLong(1, account.getId());
			statement.setLong(2, id);
			result = statement.executeQuery();
			
			// handle
			if (result.next()) {
				// Reads only the first matching row.
				return result.getInt("choice");
			} else {
				// no such vote by this account
				return -1;
			}
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public void delete(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Removes the choices of every account for this id.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public IntList list(Account account, LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection
			connection = DatabaseManager.getConnection(this.database, false);
			
			// prepare result
			IntList list = new IntList();
			
			// prepare id questionmarks
			if (ids.size() > 0) {
				// Builds one placeholder per id and fills the result with -1 at the same
				// positions. Example: ids [10, 20, 30] give "?,?,?" and [-1, -1, -1]; a returned
				// row for id 20 with choice 3 then yields [-1, 3, -1].
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				list.add(-1);
				for (int i=1; i<ids.size(); i++) {
					builder.append(',').append('?');
					list.add(-1);
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? AND id IN (" + builder.toString() + ")");
				statement.setLong(1, account.getId());
				for (int i=0; i<ids.size(); i++) {
					// Offset of 2 because parameter 1 is the account id.
					statement.setLong(i+2, ids.get(i));
				}
				result = statement.executeQuery();
				
				// process
				while (result.next()) {
					long id = result.getLong("id");
					// indexOf finds the first occurrence, so with duplicate ids only that position
					// is filled and later duplicates stay -1.
					list.set(ids.indexOf(id), result.getInt("choice"));
				}
			}
			
			// An empty ids list skips the query and returns an empty list.
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public IntList list(AccountList accounts, long id) throws IOException {
		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			// open connection
			connection = DatabaseManager.getConnection(this.database, false);
			
			// prepare result
			IntList list = new IntList();
			
			// prepare id questionmarks
			if (accounts.size() > 0) {
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				list.add(-1);
				for (int i=1; i<accounts.size(); i++) {
					builder.append(',').append('?');
					list.add(-1);
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account IN (" + builder.toString() + ") AND id = ?");
				for (int i=0; i<accounts.size(); i++) {
					statement.setLong(i+1, accounts.get(i).getId());
				}
				// The vote id follows all the account placeholders, at position accounts.size()+1.
				statement.setLong(accounts.size()+1, id);
				result = statement.executeQuery();
				
				// process
				while (result.next()) {
					long accountId = result.getLong("account");
					
					// Positions follow the order of accounts, and with duplicate accounts only the
					// first match is set; when no account matches the returned id, position 0 is
					// used.
					int index = 0;
					for (int i=0; i<accounts.size(); i++) {
						if (accounts.get(i).getId() == accountId) {
							index = i;
							break;
						} 
					}
					
					list.set(index, result.getInt("choice"));
				}
			}
			
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
