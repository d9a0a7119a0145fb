/*
 * Keeps one serialized Notepad per pair of ref and account id in a table with ref_id, account and
 * notepad columns, turning notepads into text with NotepadIO over StringOutput and back with
 * StringInput. setup creates the table from an XML resource beside the class's package. get reads
 * the pair's row, set looks the row up and then updates, deletes or inserts it, and clear removes
 * every row for a ref. Each data method wraps any failure in an IOException with the original as
 * cause and hands the result set, statement and connection to DatabaseManager.closeResources in
 * its finally block.
 */
package com.elvovex.lib.data.note.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.io.impl.StringInput;
import com.elvovex.lib.base.io.impl.StringOutput;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.data.note.store.NotepadDao;
import com.elvovex.lib.data.note.transfer.NotepadIO;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NotepadSqlDao implements NotepadDao {
	
	private String database;
	private String table;
	
	public NotepadSqlDao(String database) {
		// Without a table name, "t_notepad" is used.
		this(database, "t_notepad");
	}
	
	public NotepadSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	@Override
	public void setup() throws IOException {
		// create the table
		try {
			// The resource path is the runtime class's package with dots turned into slashes, e.g.
			// com/elvovex/lib/data/note/store/sql/notepad.xml; because getClass() is used, a
			// subclass in another package looks in its own package.
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/notepad.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, so the cast is needed to rethrow it as the declared
			// IOException.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	@Override
	public Notepad get(long ref, Account account) throws IOException {
		// find
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// read
			connection = DatabaseManager.getConnection(database, false);
			// Only the ref and account id are bound as parameters; the table name is joined into
			// the SQL text because JDBC cannot bind identifiers.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE ref_id = ? AND account = ?");
			// set ref and account
			statement.setLong(1, ref);
			// A null account fails here, and the catch below turns that into an IOException.
			statement.setLong(2, account.getId());
			result = statement.executeQuery();
			// Only the first matching row is used; any further rows for the same pair are ignored.
			if (result.next()) {
				StringInput input = new StringInput(result.getString("notepad"));
				// The stored text starts with the presence flag written by NotepadIO.write, so a
				// row holding a null notepad also makes this method return null.
				return NotepadIO.read(input);
			} else {
				// not found
				return null;
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public void set(long ref, Account account, Notepad notepad) throws IOException {
		// find
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// read
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE ref_id = ? AND account = ?");
			// set ref and account
			statement.setLong(1, ref);
			statement.setLong(2, account.getId());
			result = statement.executeQuery();
			// Three outcomes: an existing row is updated when the notepad is non-null and deleted
			// when it is null; a missing row is inserted only for a non-null notepad, so a null
			// notepad with no row writes nothing.
			if (result.next()) {
				if (notepad != null) {
				// it does exist, update
					statement = connection.prepareStatement("UPDATE " + table() + " SET notepad = ? WHERE ref_id = ? AND account = ?");
					StringOutput output = new StringOutput();
					NotepadIO.write(output, notepad);
					// The column value is the whole NotepadIO encoding, flag included, as produced
					// by the StringOutput.
					statement.setString(1, output.toString());
					// set ref and account
					statement.setLong(2, ref);
					statement.setLong(3, account.getId());
					statement.executeUpdate();
				} else {
				// we need to delete
					statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE ref_id = ? AND account = ?");
					// set ref and account
					statement.setLong(1, ref);
					statement.setLong(2, account.getId());
					statement.executeUpdate();
				}
			} else {
			// it doesn't exist, insert
				// only insert if new notepad isn't null
				if (notepad != null) {
					statement = connection.prepareStatement("INSERT INTO " + table() + " (ref_id, account, notepad ) VALUES (?, ?, ?)");
					// set ref and account
					statement.setLong(1, ref);
					statement.setLong(2, account.getId());
					
					// add notepad
					StringOutput output = new StringOutput();
					NotepadIO.write(output, notepad);
					statement.setString(3, output.toString());
					
					statement.executeUpdate();
				}
			}
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	

	@Override
	public void clear(long ref) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// delete
			connection = DatabaseManager.getConnection(database, true);
			// Rows for this ref are deleted for every account at once.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE ref_id = ?");
			// set ref
			statement.setLong(1, ref);
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// No query runs here, so there is no result set to close.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	

	//TODO: VERY IMPORTANT: WHAT TO DO WITH OLD, UNUSED ROWS (STALE WEAK REFERENCES)
	// SERVER ADMIN TASK ???
	
}
