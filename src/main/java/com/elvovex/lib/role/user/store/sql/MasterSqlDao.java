/*
 * Records for each account at most one master account, as account/master id pairs in a SQL table
 * that defaults to "t_master". setMaster inserts, updates or deletes the pair depending on whether
 * a row already exists and whether the master is null. getMaster, list and size read those pairs
 * back and return Account objects holding only ids. Like the contact store, each call gets its own
 * connection, wraps failures in IOException with the cause kept, and closes resources in finally.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.MasterDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MasterSqlDao implements MasterDao {

	private String database;
	private String table;

	public MasterSqlDao(String database) {
		this(database, "t_master");
	}

	public MasterSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	/**
	 * Same setup as the contact store, but it reads master.xml from the package's resource path.
	 */
	public void setup() throws IOException {
		try {
			// set up database table
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/master.xml", table);
		} catch (SQLException e) {
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}

	@Override
	public void setMaster(Account account, Account master) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, true);
										
			// check if already exists
			pst = con.prepareStatement("SELECT * FROM " + table() + " WHERE account = ?");
			// The lookup checks only whether a row exists; its columns are never read.
			pst.setLong(1, account.getId());
			rs = pst.executeQuery();
			if (rs.next()) {
				// already exists
				if (master != null) {
					// update
					pst = con.prepareStatement("UPDATE " + table() + " SET master = ? WHERE account = ?");
					pst.setLong(1, master.getId());
					pst.setLong(2, account.getId());
					pst.executeUpdate();
				} else {
					// remove
					pst = con.prepareStatement("DELETE FROM " + table() + " WHERE account = ?");
					pst.setLong(1, account.getId());
					pst.executeUpdate();
				}
			} else {
				// no entry yet
				if (master != null) {
					// create
					pst = con.prepareStatement("INSERT INTO " + table() + " (account, master ) VALUES (?, ?)");
					pst.setLong(1, account.getId());
					pst.setLong(2, master.getId());
					pst.executeUpdate();
				}
			}
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public Account getMaster(Account account) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// look up entry for the account
			pst = con.prepareStatement("SELECT * FROM " + table() + " WHERE account = ?");
			pst.setLong(1, account.getId());
			rs = pst.executeQuery();

			// check if we found the account
			if (rs.next()) {
				// found, use entry
				return new Account(rs.getLong("master"), null);
			} else {
				// not found
				return null;
			}
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public AccountList list(Account master, long start, long limit) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			AccountList list = new AccountList();
			
			// Pages by the table's own id column, not by account id; start is the offset and limit
			// the page size.
			pst = con.prepareStatement("SELECT * FROM " + table() + " WHERE master = ? ORDER BY id ASC LIMIT ? OFFSET ?");
			pst.setLong(1, master.getId());
			pst.setLong(2, limit);
			pst.setLong(3, start);
			rs = pst.executeQuery();
			while (rs.next()) {
				Account account = new Account();
				// Only the account id is filled in; loading other account fields is left to the
				// caller.
				account.setId(rs.getLong("account"));
				list.add(account);
			}
			
			return list;
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}

	@Override
	public long size(Account master) throws IOException {
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			con = DatabaseManager.getConnection(database, false);
			
			// Counts the same rows that list pages through for this master, so an unknown master
			// gives 0.
			pst = con.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE master = ?");
			pst.setLong(1, master.getId());
			rs = pst.executeQuery();
			rs.next();
			return rs.getLong("size");
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, pst, con);
		}
	}
	
}
