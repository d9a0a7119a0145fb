/*
 * Stores Member records in one SQL table with columns id, clan, account, title and position, using
 * the same open, run and close pattern as the clan store. Clan and account are kept only as
 * numeric ids, so rows read back carry Clan and Account objects built from those ids, except where
 * the caller's own Clan or Account is reused. Position is stored as its enum ordinal, with -1 for
 * no position, and reads map it back through Position.values(), so reordering or inserting enum
 * constants changes the meaning of stored rows. Failures reach callers as IOException wrapping the
 * cause.
 */
package com.elvovex.lib.role.clan.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.clan.store.MemberDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MemberSqlDao implements MemberDao {

	/**
	 * Database name passed to every DatabaseManager.getConnection call.
	 */
	private String database;
	/**
	 * Table name joined into each SQL string; t_member by default.
	 */
	private String table;
	
	public MemberSqlDao(String database) {
		this(database, "t_member");
	}

	public MemberSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	/**
	 * Loads member.xml from this object's runtime package directory,
	 * com/elvovex/lib/role/clan/store/sql for this class, and wraps SQLException as IOException.
	 */
	public void setup() throws IOException {
		try {
			// create the member model table
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/member.xml", table);
		} catch (SQLException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}

	public String table() {
		return table;
	}
	
	/**
	 * Creates a member.
	 */
	public void create(Member object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			// The id is always assigned by the database; any id already on the object is ignored.
			statement = connection.prepareStatement("INSERT INTO " + table() + " (clan, account, title, position ) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			// Only the clan and account ids are stored; a null clan or account throws
			// NullPointerException, which the catch turns into IOException.
			statement.setLong(1, object.getClan().getId());
			statement.setLong(2, object.getAccount().getId());
			statement.setString(3, object.getTitle());
			// A null position is stored as -1, otherwise as its ordinal, so the third constant is
			// stored as 2.
			statement.setInt(4, object.getPosition() == null ? -1 : object.getPosition().ordinal());
			statement.executeUpdate();
			result = statement.getGeneratedKeys();
			result.next();
			// The generated key is written back onto the caller's object.
			object.setId(result.getLong(1));
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/**
	 * Updates an existing member.
	 */
	public void update(Member object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			// Every column is overwritten from the object, so clan, account, title and position
			// must all be set as intended; an id with no row updates nothing without error.
			statement = connection.prepareStatement("UPDATE " + table() + " SET clan = ?, account = ?, title = ?, position = ? WHERE id = ?");
			statement.setLong(1, object.getClan().getId());
			statement.setLong(2, object.getAccount().getId());
			statement.setString(3, object.getTitle());
			statement.setInt(4, object.getPosition() == null ? -1 : object.getPosition().ordinal());
			statement.setLong(5, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public void remove(Member object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			
			// Deletes by id alone; the other fields are ignored.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// No result set is opened, so null is passed in its place.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	public Member get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			if(result.next()) {
				Member object = new Member();
				// The id comes from the argument; clan and account are rebuilt from their stored
				// ids, with null as the Account's second constructor argument.
				object.setId(id);
				object.setClan(new Clan(result.getLong("clan")));
				object.setAccount(new Account(result.getLong("account"), null));
				object.setTitle(result.getString("title"));
				// -1 maps back to null and any other value indexes Position.values(). An ordinal
				// beyond the enum's range throws and surfaces as IOException, and a SQL NULL reads
				// as 0 through getInt and maps to the first constant.
				object.setPosition(result.getInt("position") == -1 ? null : Position.values()[result.getInt("position")]);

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

	public Member get(Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			// Matches on the account's id; if several rows share it, only the first row returned
			// is used.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ?");
			statement.setLong(1, account.getId());
			result = statement.executeQuery();

			if (result.next()) {
				Member object = new Member();
				object.setId(result.getLong("id"));
				object.setClan(new Clan(result.getLong("clan")));
				// The caller's Account object is attached as given instead of a rebuilt one.
				object.setAccount(account);
				object.setTitle(result.getString("title"));
				object.setPosition(result.getInt("position") == -1 ? null : Position.values()[result.getInt("position")]);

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

	public MemberList list(AccountList accounts) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			MemberList list = new MemberList();
			
			// An empty account list skips the query and returns an empty list, which avoids an
			// empty IN clause.
			if(accounts.size() > 0) {
				StringBuilder values = new StringBuilder();
				// One placeholder per account, so two accounts give ?,?.
				values.append('?');
				for(int i=1; i<accounts.size(); i++) {
					values.append(',').append('?');
				}
				
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account IN (" + values.toString() + ")");
				for(int i=0; i<accounts.size(); i++) {
					statement.setLong(i + 1, accounts.get(i).getId()); 
				}
				result = statement.executeQuery();
				// Rows come in database order; accounts with no member row are absent from the
				// result.
				while(result.next()) {
					Member object = new Member();
					object.setId(result.getLong("id"));
					object.setClan(new Clan(result.getLong("clan")));
					object.setAccount(new Account(result.getLong("account"), null));
					object.setTitle(result.getString("title"));
					object.setPosition(result.getInt("position") == -1 ? null : Position.values()[result.getInt("position")]);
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

	public MemberList list(Clan clan, long start, long size) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			MemberList list = new MemberList();
			// SIGN(position + 1) is 0 for -1 and 1 for any stored ordinal, so members with a
			// position come first in ordinal order and members without one come last: positions 2,
			// -1 and 0 list as 0, 2, then -1.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE clan = ? ORDER BY SIGN(position + 1) DESC, position ASC LIMIT ? OFFSET ?");
			statement.setLong(1, clan.getId());
			// size binds LIMIT and start binds OFFSET.
			statement.setLong(2, size);
			statement.setLong(3, start);
			result = statement.executeQuery();
			
			while (result.next()) {
				Member object = new Member();
				object.setId(result.getLong("id"));
				// The caller's Clan object is reused for every row.
				object.setClan(clan);
				object.setAccount(new Account(result.getLong("account"), null));
				object.setTitle(result.getString("title"));
				object.setPosition(result.getInt("position") == -1 ? null : Position.values()[result.getInt("position")]);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

    public long size(Clan clan) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            // Counts the clan's rows; the aggregate always yields one row, so next() is not
            // checked.
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE clan = ?");
			statement.setLong(1, clan.getId());
            result = statement.executeQuery();
            result.next();

            return result.getLong("size");
        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

	public MemberList list(Clan clan, Position position, long start, long size) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			MemberList list = new MemberList();
			// Binding -1 for a null position matches the rows stored with no position, because
			// create and update write -1 for null.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE clan = ? AND position = ? ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, clan.getId());
			statement.setInt(2, position == null ? -1 : position.ordinal());
			// The limit is capped to the integer range: ClanEngineAdapter asks for Long.MAX_VALUE.
			statement.setLong(3, size > Integer.MAX_VALUE ? Integer.MAX_VALUE : size);
			statement.setLong(4, start);
			result = statement.executeQuery();
			
			while (result.next()) {
				Member object = new Member();
				object.setId(result.getLong("id"));
				object.setClan(clan);
				object.setAccount(new Account(result.getLong("account"), null));
				object.setTitle(result.getString("title"));
				// The position argument is set directly, since every returned row matched it; the
				// stored column is not read.
				object.setPosition(position);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

    public long size(Clan clan, Position position) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            // Counts the same filter as the clan-and-position listing, with null mapped to -1.
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE clan = ? AND position = ?");
			statement.setLong(1, clan.getId());
			statement.setInt(2, position == null ? -1 : position.ordinal());
			result = statement.executeQuery();
            result.next();

            return result.getLong("size");
        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

	public MemberList list(long start, long size) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			MemberList list = new MemberList();
			// Pages over all members by id, so start 0 and size 50 return the 50 lowest ids.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, size);
			statement.setLong(2, start);
			result = statement.executeQuery();
			
			while(result.next()) {
				Member object = new Member();
				object.setId(result.getLong("id"));
				object.setClan(new Clan(result.getLong("clan")));
				object.setAccount(new Account(result.getLong("account"), null));
				object.setTitle(result.getString("title"));
				object.setPosition(result.getInt("position") == -1 ? null : Position.values()[result.getInt("position")]);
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
			
			// Counts every member row in the table, whatever its clan.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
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
