/*
 * Stores mail messages as rows of one SQL table, named t_mail by default, and maps them to and
 * from MailMessage objects with JDBC. Each method takes its own connection from DatabaseManager
 * and runs one prepared statement. It closes the result set, statement and connection in finally,
 * and wraps any failure in an IOException whose cause is the original exception. A missing sender
 * is stored as id 0. trash only sets per-side flags, which the inbox, unread and sent queries
 * filter on, while remove and clear delete rows.
 */
package com.elvovex.lib.comm.mail.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.store.MailDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * The MailSqlDao stores mail messages in an SQL database.
 * 
 */

public class MailSqlDao implements MailDao {

	/**
	 * Passed to DatabaseManager for table creation and for every connection.
	 */
	private String database;
	/**
	 * Concatenated into every SQL string through table(), since SQL placeholders cannot stand for
	 * identifiers.
	 */
	private String table;

	public MailSqlDao(String database) {
		// Uses t_mail as the table name.
		this(database, "t_mail");
	}

	public MailSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	@Override
	public void setup() throws IOException {
		// The table definition is read from mail.xml beside this class. The package name
		// com.elvovex.lib.comm.mail.store.sql becomes the path
		// com/elvovex/lib/comm/mail/store/sql/mail.xml.
		try {
			// update database
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/mail.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, so the cast is needed to rethrow it as an IOException.
			// The SQLException stays reachable as the cause.
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	public void create(MailMessage object) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			// Write methods ask DatabaseManager for a connection with true, and read methods with
			// false.
			connection = DatabaseManager.getConnection(database, true);			
			statement = connection.prepareStatement("INSERT INTO " + table() + " (sender, recipient, date_time, message_subject, message_body, message_read, sender_trash, recipient_trash ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			
			// execute and get object id
			statement.setLong(1, (object.getSender() == null) ? 0 : object.getSender().getId());
			// The recipient is dereferenced without a check, so a null recipient fails here and
			// surfaces as an IOException. A null sender is stored as 0 instead.
			statement.setLong(2, object.getRecipient().getId());
			statement.setTimestamp(3, new Timestamp(object.getDateTime().getTimestamp()));
			// Subjects over 255 characters are cut to their first 255; a 300-character subject
			// keeps characters 0 to 254. A null subject fails, and the failure is wrapped into an
			// IOException.
			statement.setString(4, (object.getSubject().length() > 255) ? object.getSubject().substring(0, 255) : object.getSubject());
			statement.setString(5, object.getBody());
			statement.setBoolean(6, object.isRead());
			// A new row starts untrashed on both the sender and the recipient side.
			statement.setBoolean(7, false);
			statement.setBoolean(8, false);
			
			statement.executeUpdate();
			result = statement.getGeneratedKeys();
			// One insert yields one generated key. It becomes the message id, so later update,
			// remove and trash calls can address the row.
			result.next();
			object.setId(result.getLong(1));
		} catch (Exception e) {
			// Catching Exception also turns null-pointer and driver errors into IOException.
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}

	/**
	 * Stores one row per recipient in a single batch, each sharing the sender, time, subject, body
	 * and read flag of object. The recipient of object itself is ignored. No generated keys are
	 * requested, so object keeps whatever id it had.
	 */
	public void create(MailMessage object, AccountList recipients) throws IOException {

		
		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, true);			
			statement = connection.prepareStatement("INSERT INTO " + table() + " (sender, recipient, date_time, message_subject, message_body, message_read, sender_trash, recipient_trash ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
			
			// one row per recipient, executed as a batch
			for (int i = 0; i < recipients.size(); i++) {
				statement.setLong(1, (object.getSender() == null) ? 0 : object.getSender().getId());
				// Only the recipient id changes between batch entries. The other values are
				// rebound unchanged for each one.
				statement.setLong(2, recipients.get(i).getId());
				statement.setTimestamp(3, new Timestamp(object.getDateTime().getTimestamp()));
				statement.setString(4, (object.getSubject().length() > 255) ? object.getSubject().substring(0, 255) : object.getSubject());
				statement.setString(5, object.getBody());
				statement.setBoolean(6, object.isRead());
				statement.setBoolean(7, false);
				statement.setBoolean(8, false);

				statement.addBatch();
			}

			statement.executeBatch();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// result is never assigned in this method and is passed as null.
			DatabaseManager.closeResources(result, statement, connection);
		}				
	}

	/**
	 * Inserts every message of the list in one batch, then copies the generated keys back into the
	 * list by position.
	 */
	public void create(MailMessageList objects) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, true);			
			statement = connection.prepareStatement("INSERT INTO " + table() + " (sender, recipient, date_time, message_subject, message_body, message_read, sender_trash, recipient_trash ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			
			// execute and get object ids
			for (int i = 0; i < objects.size(); i++) {
				MailMessage object = objects.get(i);
				
				statement.setLong(1, (object.getSender() == null) ? 0 : object.getSender().getId());
				// Unlike the single-message create, a null recipient is stored as 0 here rather
				// than failing.
				statement.setLong(2, (object.getRecipient() == null) ? 0 : object.getRecipient().getId());
				statement.setTimestamp(3, new Timestamp(object.getDateTime().getTimestamp()));
				statement.setString(4, (object.getSubject().length() > 255) ? object.getSubject().substring(0, 255) : object.getSubject());
				statement.setString(5, object.getBody());
				statement.setBoolean(6, object.isRead());
				statement.setBoolean(7, false);
				statement.setBoolean(8, false);

				statement.addBatch();
			}

			statement.executeBatch();
			// Keys are assigned in result order: the first key to element 0, the second to element
			// 1, and so on. If fewer keys come back, the remaining messages keep their previous
			// ids. A null element in the list already fails while its values are bound.
			result = statement.getGeneratedKeys();
			int index = 0;
			while (result.next()) {
				objects.get(index++).setId(result.getLong(1));
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}		

	}

	public void update(MailMessage object) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;

		try {
			connection = DatabaseManager.getConnection(database, true);			
			// The trash flags are not in the SET list, so trash marks set through trash survive an
			// update.
			statement = connection.prepareStatement("UPDATE " + table() + " SET sender = ?, recipient = ?, date_time = ?, message_subject = ?, message_body = ?, message_read = ? WHERE id = ?");

			statement.setLong(1, (object.getSender() == null) ? 0 : object.getSender().getId());
			statement.setLong(2, object.getRecipient().getId());
			statement.setTimestamp(3, new Timestamp(object.getDateTime().getTimestamp()));
			statement.setString(4, (object.getSubject().length() > 255) ? object.getSubject().substring(0, 255) : object.getSubject());
			statement.setString(5, object.getBody());
			statement.setBoolean(6, object.isRead());
			// The row is found by id alone, so object must carry the id set by create or get.
			statement.setLong(7, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}				
	}

	/** Removes one message. */
	public void remove(MailMessage object) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;

		try {
			connection = DatabaseManager.getConnection(database, true);			
			// Deletes the row for both sides at once, unlike trash, which only sets a flag.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}				

	}

	/** Removes all messages older than a particular point in time. */
	public void clear(DateTime cap) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;

		try {
			connection = DatabaseManager.getConnection(database, true);			
			// The comparison is strict, so a message dated exactly at cap is kept. Rows are
			// deleted whatever their read or trash flags.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE date_time < ?");
			statement.setTimestamp(1, new Timestamp(cap.getTimestamp()));
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}				

	}

	public MailMessage get(long messageId) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		MailMessage object;
		try {
			connection = DatabaseManager.getConnection(database, false);			
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, messageId);
			result = statement.executeQuery();
			// With no row for the id the method returns null. The finally block still closes the
			// resources before that return completes.
			if (!result.next()) {
				return null;
			} else {
				object = new MailMessage();
				object.setId(messageId);
				// Sender 0 is mapped back to null. Other accounts are rebuilt from their id only,
				// with null as the second constructor argument. The trash flags are not read into
				// the message.
				object.setSender(result.getLong("sender") == 0 ? null : new Account(result.getLong("sender"), null));
				object.setRecipient(new Account(result.getLong("recipient"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setSubject(result.getString("message_subject"));
				object.setBody(result.getString("message_body"));
				object.setRead(result.getBoolean("message_read"));
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}

		return object;
	}

	public void trash(Account account, MailMessage object) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;

		try {
			connection = DatabaseManager.getConnection(database, true);			

			// Sides are matched with Account.equals. Thanks to the short-circuit, the recipient is
			// dereferenced only when the account is the sender.
			boolean isSender = (object.getSender() != null) && object.getSender().equals(account);
			if (isSender && object.getRecipient().equals(account)) {
				// account is both sender and recipient: mark both as trash
				
				statement = connection.prepareStatement("UPDATE " + table() + " SET sender_trash = ?, recipient_trash = ? WHERE id = ?");
				statement.setBoolean(1, true);
				statement.setBoolean(2, true);
				statement.setLong(3, object.getId());
			
			} else {
	
				// An account that does not equal the sender takes the recipient branch, whether or
				// not it equals the recipient.
				if (isSender) { 
					// mark as sender trash
					statement = connection.prepareStatement("UPDATE " + table() + " SET sender_trash = ? WHERE id = ?");
				
				} else {
					// mark as recipient trash
					statement = connection.prepareStatement("UPDATE " + table() + " SET recipient_trash = ? WHERE id = ?");
				}
				statement.setBoolean(1, true);
				statement.setLong(2, object.getId());
			}
			// Only flags change here. The row stays until remove or clear deletes it.
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}				
	}
	
	@Override
	public MailMessageList unreadList(Account account, long start, long length) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			// get list
			connection = DatabaseManager.getConnection(database, false);			
			MailMessageList list = new MailMessageList();
			// Selects rows addressed to the account that are unread and not in the recipient's
			// trash, newest id first. LIMIT is length and OFFSET is start, so start 20 and length
			// 10 yields the 21st to 30th matching rows.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE recipient = ? AND message_read = ? AND recipient_trash = ? ORDER BY id DESC LIMIT ? OFFSET ?");
			statement.setLong(1, account.getId());
			statement.setBoolean(2, false);
			statement.setBoolean(3, false);
			statement.setLong(4, length);
			statement.setLong(5, start);
			result = statement.executeQuery();
			while (result.next()) {
				MailMessage object = new MailMessage();
				object.setId(result.getLong("id"));
				object.setSender(result.getLong("sender") == 0 ? null : new Account(result.getLong("sender"), null));
				// The caller's account object is reused as the recipient, since every row matched
				// its id.
				object.setRecipient(account);
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setSubject(result.getString("message_subject"));
				object.setBody(result.getString("message_body"));
				object.setRead(result.getBoolean("message_read"));
				list.add(object);
			}
			return list;

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}	
	
	public long unreadSize(Account account) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, false);			
			// Counts with the same filter as unreadList, so callers can page through it. A count
			// without GROUP BY always yields one row, so a single next() is enough.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE recipient = ? AND message_read = ? AND recipient_trash = ?");
			statement.setLong(1, account.getId());
			statement.setBoolean(2, false);
			statement.setBoolean(3, false);
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	public MailMessageList inboxList(Account account, long start, long length) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, false);			
			MailMessageList list = new MailMessageList();
			// The inbox includes read messages; only the recipient trash flag excludes a row.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE recipient = ? AND recipient_trash = ? ORDER BY id DESC LIMIT ? OFFSET ?");
			statement.setLong(1, account.getId());
			statement.setBoolean(2, false);
			statement.setLong(3, length);
			statement.setLong(4, start);
			result = statement.executeQuery();
			while (result.next()) {
				MailMessage object = new MailMessage();
				object.setId(result.getLong("id"));
				object.setSender(result.getLong("sender") == 0 ? null : new Account(result.getLong("sender"), null));
				object.setRecipient(account);
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setSubject(result.getString("message_subject"));
				object.setBody(result.getString("message_body"));
				object.setRead(result.getBoolean("message_read"));
				list.add(object);
			}
			return list;

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	public long inboxSize(Account account) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, false);			
			// Uses the same filter as inboxList, without paging.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE recipient = ? AND recipient_trash = ?");
			statement.setLong(1, account.getId());
			statement.setBoolean(2, false);
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/** If account is null, the messages sent by the system (sender 0) are listed. */
	public MailMessageList sentList(Account account, long start, long length) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			// get list
			connection = DatabaseManager.getConnection(database, false);			
			MailMessageList list = new MailMessageList();
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE sender = ? AND sender_trash = ? ORDER BY id DESC LIMIT ? OFFSET ?");
			// A null account is queried as sender 0.
			statement.setLong(1, (account == null) ? 0 : account.getId());
			statement.setBoolean(2, false);
			statement.setLong(3, length);
			statement.setLong(4, start);
			result = statement.executeQuery();
			while (result.next()) {
				MailMessage object = new MailMessage();
				object.setId(result.getLong("id"));
				// The sender is the account passed in, null for sender 0, which is also what get
				// returns for such rows.
				object.setSender(account);
				object.setRecipient(new Account(result.getLong("recipient"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setSubject(result.getString("message_subject"));
				object.setBody(result.getString("message_body"));
				object.setRead(result.getBoolean("message_read"));
				list.add(object);
			}
			return list;

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	/** If account is null, the messages sent by the system (sender 0) are counted. */
	public long sentSize(Account account) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, false);			
			// Uses the same filter as sentList, with a null account counted as sender 0.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE sender = ? AND sender_trash = ?");
			statement.setLong(1, (account == null) ? 0 : account.getId());
			statement.setBoolean(2, false);
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	public MailMessageList unreadList(DateTime begin, DateTime end, long start, long length) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			// get list
			connection = DatabaseManager.getConnection(database, false);			
			MailMessageList list = new MailMessageList();
			// Selects unread, not recipient-trashed messages of all recipients whose time lies
			// from begin inclusive to end exclusive. Results are newest id first and paged like
			// the other lists.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE date_time >= ? AND date_time < ? AND message_read = ? AND recipient_trash = ? ORDER BY id DESC LIMIT ? OFFSET ?");
			statement.setTimestamp(1, new Timestamp(begin.getTimestamp()));
			statement.setTimestamp(2, new Timestamp(end.getTimestamp()));
			statement.setBoolean(3, false);
			statement.setBoolean(4, false);
			statement.setLong(5, length);
			statement.setLong(6, start);

			result = statement.executeQuery();
			while (result.next()) {
				MailMessage object = new MailMessage();
				object.setId(result.getLong("id"));
				// Unlike the other readers, sender 0 becomes an Account with id 0 here rather than
				// null.
				object.setSender(new Account(result.getLong("sender"), null));
				object.setRecipient(new Account(result.getLong("recipient"), null));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setSubject(result.getString("message_subject"));
				object.setBody(result.getString("message_body"));
				object.setRead(result.getBoolean("message_read"));
				list.add(object);
			}
			return list;

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	public long unreadSize(DateTime begin, DateTime end) throws IOException {

		Connection connection = null; 
		PreparedStatement statement = null;
		ResultSet result = null;

		try {
			connection = DatabaseManager.getConnection(database, false);			
			// Counts with the same filter as the date-range unreadList.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE date_time >= ? AND date_time < ? AND message_read = ? AND recipient_trash = ?");
			statement.setTimestamp(1, new Timestamp(begin.getTimestamp()));
			statement.setTimestamp(2, new Timestamp(end.getTimestamp()));
			statement.setBoolean(3, false);
			statement.setBoolean(4, false);
			result = statement.executeQuery();
			result.next();
			return result.getLong("size");

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
}
