/*
 * Stores petition records in one SQL table, each row linking a clan id and an account id with
 * request text and time, response text and time, and an accepted flag. Every method gets its own
 * connection from DatabaseManager, binds parameters into a prepared statement, and releases
 * result, statement and connection in a finally block. Write methods ask for connections with true
 * and readers with false. Any failure, including runtime exceptions, reaches the caller as an
 * IOException whose cause is the original error. Readers rebuild Petition objects in which Clan
 * and Account carry only their ids, unless the caller supplied those objects.
 */
package com.elvovex.lib.role.clan.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.clan.store.PetitionDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Holds no per-call state beyond the database name and table name, so an instance can be shared by
 * callers. setup() creates the table before the other methods are used.
 */
public class PetitionSqlDao implements PetitionDao {

	/**
	 * Name handed to DatabaseManager to pick both the schema source in setup() and the connection
	 * for every query.
	 */
	private String database = null;
	/**
	 * Spliced directly into each SQL string rather than bound as a parameter, so it must be a
	 * valid table identifier.
	 */
	private String table = null;
	
	public PetitionSqlDao(String database) {
		// Uses "t_petition" as the default table name.
		this(database, "t_petition");
	}

	public PetitionSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	public void setup() throws IOException {
		try {
			// Builds a classpath resource path from the runtime class's package, for example
			// com.elvovex.lib.role.clan.store.sql becomes
			// com/elvovex/lib/role/clan/store/sql/petition.xml. A subclass in another package
			// would therefore look for its own petition.xml.
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/petition.xml", table);
		} catch (SQLException e) {
			// The method may only throw IOException, so the SQLException is attached as its cause.
			throw (IOException) new IOException().initCause(e);
		}
	}

	/**
	 * Every statement below reads the table name through this method.
	 */
	public String table() {
		return table;
	}

    /* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#create(com.elvovex.lib.role.clan.model.Petition)
	 */
	public void create(Petition object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// get SQL statement
			connection = DatabaseManager.getConnection(database, true);
			// The id column is left out so the database assigns it, and RETURN_GENERATED_KEYS
			// makes that value readable once the insert has run.
			statement = connection.prepareStatement("INSERT INTO " + table() + " (clan, account, request_text, request_time, response_text, response_time, accepted ) VALUES (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			
			// fill in variables
			statement.setLong(1, object.getClan().getId());
			statement.setLong(2, object.getAccount().getId());
			statement.setString(3, object.getRequest());
			// A null DateTime becomes SQL NULL. Otherwise the long from getTimestamp() goes into
			// Timestamp as epoch milliseconds, the inverse of the getTime() conversion the readers
			// use.
			statement.setTimestamp(4, object.getRequestTime()==null? null : new Timestamp(object.getRequestTime().getTimestamp()));
			statement.setString(5, object.getResponse());
			statement.setTimestamp(6, object.getResponseTime()==null? null : new Timestamp(object.getResponseTime().getTimestamp()));
			// The insert performs no check for an existing row for the same clan and account.
			statement.setBoolean(7, object.isAccepted());
			
			// do update
			statement.executeUpdate();
			
			// get the id
			result = statement.getGeneratedKeys();
			// The boolean from next() is ignored; if no key came back, getLong throws a
			// SQLException, which ends up wrapped as an IOException.
			result.next();
			// Writes the generated key back into the caller's Petition, so the same object can
			// then be passed to update or remove.
			object.setId(result.getLong(1));
			
		} catch (Exception e) {
			// Catching Exception means NullPointerExceptions and other runtime errors also surface
			// as IOException.
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#update(com.elvovex.lib.role.clan.model.Petition)
	 */
	public void update(Petition object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// get SQL statement
			connection = DatabaseManager.getConnection(database, true);
			// Rewrites every column of the row chosen by the petition's id. The object must
			// therefore be fully populated, or the unset columns are written as null or false.
			statement = connection.prepareStatement("UPDATE " + table() + " SET clan = ?, account = ?, request_text = ?, request_time = ?, response_text = ?, response_time = ?, accepted = ? WHERE id = ?");
			
			// fill in existing variables
			statement.setLong(1, object.getClan().getId());
			statement.setLong(2, object.getAccount().getId());
			statement.setString(3, object.getRequest());
			statement.setTimestamp(4, object.getRequestTime()==null? null : new Timestamp(object.getRequestTime().getTimestamp()));
			statement.setString(5, object.getResponse());
			statement.setTimestamp(6, object.getResponseTime()==null? null : new Timestamp(object.getResponseTime().getTimestamp()));
			statement.setBoolean(7, object.isAccepted());
			// The id is bound last because it fills the WHERE placeholder. The row count from
			// executeUpdate is ignored, so an id with no matching row passes without error.
			statement.setLong(8, object.getId());
			
			// update the record
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#remove(com.elvovex.lib.role.clan.model.Petition)
	 */
	public void remove(Petition object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, true);
			// Only the petition's id is used; the other fields of the object play no part.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

    /* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#clear(com.elvovex.lib.base.type.DateTime)
	 */
	public void clear(DateTime cap) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, true);
			// Deletes only rows in which both times are earlier than cap. A NULL response_time
			// makes the comparison unknown, so unanswered petitions stay. Example with cap at
			// noon: request 9:00 and response 10:00 is deleted; request 9:00 with no response is
			// kept; request 9:00 and response 13:00 is kept.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE request_time < ? AND response_time < ?");
			// A null cap throws a NullPointerException here, which is rethrown as an IOException.
			statement.setTimestamp(1, new Timestamp(cap.getTimestamp()));
			statement.setTimestamp(2, new Timestamp(cap.getTimestamp()));
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
    /* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#clear(com.elvovex.lib.role.user.model.Account)
	 */
	public void clear(Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, true);
			// Deletes only the account's petitions whose accepted flag is false, so accepted
			// petitions for that account are kept.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE account = ? AND accepted = ?");
			statement.setLong(1, account.getId());
			statement.setBoolean(2, false);
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
    
	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#get(long)
	 */
	public Petition get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			// Reads with a connection requested with false, unlike the write methods above.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			
			// A missing id gives null rather than an exception.
			if (!result.next()) {
				// no petition found by this id...
				return null;
			}
			
			// fill in result
			Petition object = new Petition();
			// The id comes from the argument, because the row was matched on it.
			object.setId(id);
			// Clan and Account are built from their stored ids only, with null as the account's
			// second constructor argument; callers needing full objects must load them separately.
			object.setClan(new Clan(result.getLong("clan")));
			object.setAccount(new Account(result.getLong("account"), null));
			object.setRequest(result.getString("request_text"));
			// The column is fetched twice, once for the null test and once for the value; a NULL
			// column leaves the time null on the Petition.
			object.setRequestTime(result.getTimestamp("request_time")==null? null : new DateTime(result.getTimestamp("request_time").getTime()));
			object.setResponse(result.getString("response_text"));
			object.setResponseTime(result.getTimestamp("response_time")==null? null : new DateTime(result.getTimestamp("response_time").getTime()));
			object.setAccepted(result.getBoolean("accepted"));
			
			// return
			return object;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#get(com.elvovex.lib.role.clan.model.Clan, com.elvovex.lib.role.user.model.Account)
	 */
	public Petition get(Clan clan, Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			// Only the first matching row is read. There is no ORDER BY, so if several rows match,
			// the database decides which row comes first.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? AND clan = ?");
			statement.setLong(1, account.getId());
			statement.setLong(2, clan.getId());
			result = statement.executeQuery();
			
			if (!result.next()) {
				// no petition found by this account/clan...
				return null;
			}

			// fill in result
			Petition object = new Petition();
			// Unlike get(long), the id is read from the row because the lookup was by clan and
			// account.
			object.setId(result.getLong("id"));
			// Reuses the caller's Clan and Account objects instead of building id-only ones.
			object.setClan(clan);
			object.setAccount(account);
			object.setRequest(result.getString("request_text"));
			object.setRequestTime(result.getTimestamp("request_time")==null? null : new DateTime(result.getTimestamp("request_time").getTime()));
			object.setResponse(result.getString("response_text"));
			object.setResponseTime(result.getTimestamp("response_time")==null? null : new DateTime(result.getTimestamp("response_time").getTime()));
			object.setAccepted(result.getBoolean("accepted"));
			
			// return
			return object;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#list(com.elvovex.lib.role.clan.model.Clan, long, long)
	 */
	public PetitionList list(Clan clan, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			PetitionList list = new PetitionList();
			// Rows come in ascending id order, skipping start rows and returning at most limit
			// rows. Example: start 20 and limit 10 give the 21st through 30th petitions of the
			// clan.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE clan = ? ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, clan.getId());
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			
			// fill in results
			while (result.next()) {
				Petition object = new Petition();
				object.setId(result.getLong("id"));
				object.setClan(clan);
				object.setAccount(new Account(result.getLong("account"), null));
				object.setRequest(result.getString("request_text"));
				object.setRequestTime(result.getTimestamp("request_time")==null? null : new DateTime(result.getTimestamp("request_time").getTime()));
				object.setResponse(result.getString("response_text"));
				object.setResponseTime(result.getTimestamp("response_time")==null? null : new DateTime(result.getTimestamp("response_time").getTime()));
				object.setAccepted(result.getBoolean("accepted"));
				list.add(object);
			}
			
			// return list
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#size(com.elvovex.lib.role.clan.model.Clan)
	 */
	public long size(Clan clan) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			// count always produces exactly one row, 0 when nothing matches, so the result of
			// next() below is not checked. Pairing this with list(clan, start, limit) gives the
			// page count.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table()+ " WHERE clan = ?");
			statement.setLong(1, clan.getId());
			result = statement.executeQuery();
			
			// calculate result
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#list(com.elvovex.lib.role.user.model.Account, long, long)
	 */
	public PetitionList list(Account account, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			PetitionList list = new PetitionList();
			// Same paging rules as the clan listing, filtered on account.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, account.getId());
			statement.setLong(2, limit);
			statement.setLong(3, start);
			result = statement.executeQuery();
			
			// fill in results
			while (result.next()) {
				Petition object = new Petition();
				object.setId(result.getLong("id"));
				// Each clan is an id-only Clan; the account is the caller's own object.
				object.setClan(new Clan(result.getLong("clan")));
				object.setAccount(account);
				object.setRequest(result.getString("request_text"));
				object.setRequestTime(result.getTimestamp("request_time")==null? null : new DateTime(result.getTimestamp("request_time").getTime()));
				object.setResponse(result.getString("response_text"));
				object.setResponseTime(result.getTimestamp("response_time")==null? null : new DateTime(result.getTimestamp("response_time").getTime()));
				object.setAccepted(result.getBoolean("accepted"));
				list.add(object);
			}
			
			// return list
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#size(com.elvovex.lib.role.user.model.Account)
	 */
	public long size(Account account) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE account = ?");
			statement.setLong(1, account.getId());
			result = statement.executeQuery();
			
			// calculate result
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#list(long, long)
	 */
	public PetitionList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			PetitionList list = new PetitionList();
			// No filter: pages through every petition in the table in ascending id order.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			
			// fill in results
			while (result.next()) {
				Petition object = new Petition();
				object.setId(result.getLong("id"));
				object.setClan(new Clan(result.getLong("clan")));
				// Both references are rebuilt as id-only objects, since no caller object applies
				// to every row.
				object.setAccount(new Account(result.getLong("account"), null));
				object.setRequest(result.getString("request_text"));
				object.setRequestTime(result.getTimestamp("request_time")==null? null : new DateTime(result.getTimestamp("request_time").getTime()));
				object.setResponse(result.getString("response_text"));
				object.setResponseTime(result.getTimestamp("response_time")==null? null : new DateTime(result.getTimestamp("response_time").getTime()));
				object.setAccepted(result.getBoolean("accepted"));
				list.add(object);
			}
			
			// return list
			return list;
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/* (non-Javadoc)
	 * @see com.elvovex.lib.role.clan.store.PetitionDao#size()
	 */
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// establish connection
			// prepare statement and execute
			connection = DatabaseManager.getConnection(database, false);
			// Counts all rows in the table, the total matching list(start, limit).
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			
			// calculate result
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// close resources
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
}
