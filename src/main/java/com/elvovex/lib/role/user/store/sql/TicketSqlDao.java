/*
 * Stores UberTicket objects in one SQL table, getting and closing connections through
 * DatabaseManager. create and update both fill the first eight parameters through bind, so their
 * column lists share one fixed order. Every read goes through the private list and size helpers,
 * which append a caller-built condition and bind each parameter as a long. Accounts come back
 * holding only their id, with a null username. The yeas and nays columns hold comma-joined ids,
 * and an executor is stored as an id where 0 means none.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.uber.model.UberTicketList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.TicketDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * SQL-backed TicketDao implementation. Accounts are stored by id and read back as accounts that
 * carry their id only; the voters are stored as comma-separated ids.
 */
public class TicketSqlDao implements TicketDao {

	/**
	 * Database name passed to DatabaseManager for every connection and for table creation.
	 */
	private String database;
	/**
	 * Table name concatenated into every statement; the one-argument constructor sets it to
	 * "t_ticket".
	 */
	private String table;

	public TicketSqlDao(String database) {
		this(database, "t_ticket");
	}

	public TicketSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	public void setup() throws IOException {
		try {
			// The schema path comes from the package name, for example
			// com/elvovex/lib/role/user/store/sql/ticket.xml, and is passed along with the table
			// name.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/ticket.xml", table);
		} catch (SQLException e) {
			// This IOException constructor takes no cause, so initCause attaches it; the cast is
			// needed because initCause returns Throwable.
			throw (IOException) new IOException().initCause(e);
		}
	}

	public String table() {
		return table;
	}

	public void create(UberTicket ticket) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Write methods pass true and read helpers pass false as the second argument.
			connection = DatabaseManager.getConnection(database, true);
			// The column order here must match the parameter indexes 1 to 8 that bind fills.
			statement = connection.prepareStatement("INSERT INTO " + table() + " (date_time, submitter, request, status, yeas, nays, comment, executor) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			bind(statement, ticket);
			statement.executeUpdate();
			result = statement.getGeneratedKeys();
			// next() moves onto the single generated-key row, whose first column becomes the
			// ticket's id, so the caller's object carries its new id afterwards.
			result.next();
			ticket.setId(result.getLong(1));
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// Runs on success and failure alike, so the result, statement and connection are
			// always handed back to be closed.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public void update(UberTicket ticket) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("UPDATE " + table() + " SET date_time = ?, submitter = ?, request = ?, status = ?, yeas = ?, nays = ?, comment = ?, executor = ? WHERE id = ?");
			bind(statement, ticket);
			// The id is the ninth parameter, placed after the eight that bind fills.
			statement.setLong(9, ticket.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// update reads no result set, so null goes in its place.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	public void remove(UberTicket ticket) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, ticket.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	public UberTicket get(long id) throws IOException {
		UberTicketList list = list("WHERE id = ?", id);
		// Returns the only matching row, or null when no row has this id.
		return list.size() > 0 ? list.get(0) : null;
	}

	public UberTicketList list(long offset, long limit) throws IOException {
		// Binds limit before offset to match the "LIMIT ? OFFSET ?" order: offset 20 and limit 10
		// bind 10 then 20, giving the 21st to 30th tickets by id.
		return list("ORDER BY id LIMIT ? OFFSET ?", limit, offset);
	}

	public UberTicketList list(UberTicket.Status status, long offset, long limit) throws IOException {
		// Status is matched by its ordinal, the same value bind stores, so reordering the enum's
		// constants changes which stored rows match.
		return list("WHERE status = ? ORDER BY id LIMIT ? OFFSET ?", (long) status.ordinal(), limit, offset);
	}

	public UberTicketList list(LongList ids) throws IOException {
		UberTicketList list = new UberTicketList();
		// Runs one query per id and keeps the order of ids. Unknown ids are skipped, and a
		// repeated id yields two separate ticket objects.
		for (int i = 0; i < ids.size(); i++) {
			UberTicket ticket = get(ids.get(i));
			if (ticket != null) {
				list.add(ticket);
			}
		}
		return list;
	}

	public UberTicketList list(Account ticketer, long offset, long limit) throws IOException {
		// Only the account's id is read.
		return list("WHERE submitter = ? ORDER BY id LIMIT ? OFFSET ?", ticketer.getId(), limit, offset);
	}

	public long size() throws IOException {
		// An empty condition counts every row in the table.
		return size("");
	}

	public long size(UberTicket.Status status) throws IOException {
		return size("WHERE status = ?", (long) status.ordinal());
	}

	public long size(Account ticketer) throws IOException {
		return size("WHERE submitter = ?", ticketer.getId());
	}

	/** Binds the ticket's fields to the first eight parameters. */
	private static void bind(PreparedStatement statement, UberTicket ticket) throws SQLException {
		// Timestamp reads the value as milliseconds since the epoch, and the read path rebuilds
		// the DateTime from getTime() the same way.
		statement.setTimestamp(1, new Timestamp(ticket.getDateTime().getTimestamp()));
		// Date time, submitter and status must be set; a null throws NullPointerException, which
		// create and update rethrow as IOException.
		statement.setLong(2, ticket.getSubmitter().getId());
		statement.setString(3, ticket.getRequest());
		statement.setInt(4, ticket.getStatus().ordinal());
		statement.setString(5, ids(ticket.getYeas()));
		statement.setString(6, ids(ticket.getNays()));
		statement.setString(7, ticket.getComment());
		// A null executor is stored as 0, and the read path turns 0 back into null, so an executor
		// whose id is 0 reads back as none.
		statement.setLong(8, ticket.getExecutor() == null ? 0 : ticket.getExecutor().getId());
	}

	/**
	 * Accounts with ids 3, 7 and 9 give "3,7,9"; a null or empty list gives "".
	 */
	private static String ids(AccountList accounts) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; accounts != null && i < accounts.size(); i++) {
			builder.append(i > 0 ? "," : "").append(accounts.get(i).getId());
		}
		return builder.toString();
	}

	private static AccountList accounts(String ids) {
		AccountList accounts = new AccountList();
		for (String id : ids.split(",")) {
			if (id.length() > 0) {
				// Rebuilds accounts from stored text: "3,7,9" gives three id-only accounts, and ""
				// splits into one empty piece that the length check drops, giving an empty list. A
				// piece that is not a number throws NumberFormatException, which list rethrows as
				// IOException.
				accounts.add(new Account(Long.parseLong(id), null));
			}
		}
		return accounts;
	}

	private UberTicketList list(String condition, long... parameters) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// The condition is appended after a space, so it must begin with WHERE, ORDER BY or
			// similar, and its placeholders are filled from parameters in order, starting at index
			// 1.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " " + condition);
			for (int i = 0; i < parameters.length; i++) {
				statement.setLong(i + 1, parameters[i]);
			}
			result = statement.executeQuery();
			UberTicketList list = new UberTicketList();
			while (result.next()) {
				UberTicket ticket = new UberTicket();
				ticket.setId(result.getLong("id"));
				ticket.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				ticket.setSubmitter(new Account(result.getLong("submitter"), null));
				ticket.setRequest(result.getString("request"));
				// Status is looked up by the stored ordinal; a value outside the enum's range
				// throws, and the catch below rethrows it as IOException.
				ticket.setStatus(UberTicket.Status.values()[result.getInt("status")]);
				ticket.setYeas(accounts(result.getString("yeas")));
				ticket.setNays(accounts(result.getString("nays")));
				ticket.setComment(result.getString("comment"));
				// A stored 0 means no executor.
				ticket.setExecutor(result.getLong("executor") == 0 ? null : new Account(result.getLong("executor"), null));
				list.add(ticket);
			}
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	private long size(String condition, long... parameters) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// count is aliased to size so the column can be read by name below; next() moves onto
			// the single row the count query returns.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " " + condition);
			for (int i = 0; i < parameters.length; i++) {
				statement.setLong(i + 1, parameters[i]);
			}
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
