/*
 * Keeps game changes in one SQL table, one row per game id and item index, with each change turned
 * into a payload blob by a ChangeCoder. Every operation takes a connection from DatabaseManager
 * for the named database and runs prepared statements built around the table name. The finally
 * block of each operation releases what it opened. Writing methods pass true to getConnection and
 * reading methods pass false. Any failure, whether from JDBC or from the coder, reaches callers as
 * an IOException with the original as its cause.
 */
package com.elvovex.lib.play.game.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.io.impl.ByteArrayInput;
import com.elvovex.lib.base.io.impl.ByteArrayOutput;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.store.ChangeCoder;
import com.elvovex.lib.play.game.store.ChangeDao;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;

public class ChangeSqlDao implements ChangeDao {
	
	/**
	 * Database name handed to DatabaseManager both for connections and for table creation.
	 */
	private String database;
	private ChangeCoder coder;
	/**
	 * Concatenated straight into every SQL string rather than bound as a parameter, so it must be
	 * a valid table identifier; the short constructor uses t_change.
	 */
	private String table;
	
	public ChangeSqlDao(String database, ChangeCoder coder) {
		this(database, coder, "t_change");
	}	
	
	public ChangeSqlDao(String database, ChangeCoder coder, String table) {
		this.database = database;
		this.coder = coder;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		try {
			// The resource path comes from the package name, so
			// com.elvovex.lib.play.game.store.sql gives
			// com/elvovex/lib/play/game/store/sql/change.xml.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/change.xml", table);
		} catch (SQLException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * Every SQL string reads the table name through this method, so overriding it redirects all
	 * queries.
	 */
	public String table() {
		return table;
	}

	/**
	 * A null change becomes null bytes and then a SQL null payload. Any other change is written by
	 * the coder into an in-memory buffer whose bytes form the blob.
	 */
	private byte[] encode(Object object) throws IOException {
		if (object != null) {
			ByteArrayOutput output = new ByteArrayOutput();
			coder.encodeChange(output, object);
			return output.toByteArray();
		} else {
			return null;
		}
	}
	
	/**
	 * Null bytes, which callers also pass for a missing or empty blob, return null without calling
	 * the coder.
	 */
	private Object decode(byte[] bytes) throws IOException {
		if (bytes != null) {
			return coder.decodeChange(new ByteArrayInput(bytes));
		} else {
			return null;
		}		
	}

	@Override
	public Object get(Game game, long index) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection (no transaction)...
			connection = DatabaseManager.getConnection(database, false);

			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? AND item_index = ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, index);
			result = statement.executeQuery();
			if (result.next()) {
				// read from database...
				Blob blob = result.getBlob("payload");
				// Blob positions start at 1, so getBytes(1, length) copies the whole payload; a
				// zero-length blob is treated as absent and yields null.
				return decode(((blob != null) && (blob.length() > 0)) ? blob.getBytes(1, (int) blob.length()) : null);
			} else {
				// A missing row also yields null, so callers cannot tell it apart from a stored
				// null change.
				return null;
			}
		} catch (Exception e) {
			// Catching Exception means coder and runtime failures are wrapped the same way as
			// SQLExceptions.
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void put(Game game, long index, Object change) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection (transaction)...
			connection = DatabaseManager.getConnection(database, true);

			// check information...
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? AND item_index = ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, index);
			result = statement.executeQuery();
			boolean exists = result.next();
			// Passing null for the connection frees only the lookup's result and statement, so the
			// same connection stays open for the write that follows.
			DatabaseManager.closeResources(result, statement, null);
			// An existing row has its payload replaced; otherwise a new row is inserted. Encoding
			// happens after the lookup but before either write, so a coder failure leaves the
			// table unchanged.
			if (exists) {
				// update...
				statement = connection.prepareStatement("UPDATE " + table() + " SET payload = ? WHERE game = ? AND item_index = ?");
				byte[] bytes = encode(change);
				statement.setBlob(1, (bytes != null) ? new SerialBlob(bytes) : null);
				statement.setLong(2, game.getId());
				statement.setLong(3, index);			
				statement.executeUpdate();
			} else {
				// insert...
				statement = connection.prepareStatement("INSERT INTO " + table() + " (game, item_index, payload ) VALUES (?, ?, ?)");
				statement.setLong(1, game.getId());
				statement.setLong(2, index);
				byte[] bytes = encode(change);
				statement.setBlob(3, (bytes != null) ? new SerialBlob(bytes) : null);				
				statement.executeUpdate();
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(result, statement, connection);
		}		
	}

	@Override
	public List<Object> list(Game game, long index, long endIndex) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection (no transaction)...
			connection = DatabaseManager.getConnection(database, false);

			// build list...
			List<Object> list = new ArrayList<Object>();
			// Half-open range in index order: index 3 and endIndex 6 return items 3, 4 and 5, and
			// any missing index simply gives a shorter list.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? AND item_index >= ? AND item_index < ? ORDER BY item_index");
			statement.setLong(1, game.getId());
			statement.setLong(2, index);
			statement.setLong(3, endIndex);			
			result = statement.executeQuery();
			while (result.next()) {
				// read from database...
				Blob blob = result.getBlob("payload");
				// Every matching row adds one element even if its payload is empty, so the list
				// may contain nulls.
				list.add(decode(((blob != null) && (blob.length() > 0)) ? blob.getBytes(1, (int) blob.length()) : null));
			}
			// return list...
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public void remove(Game game, long index) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// open connection (transaction)...
			connection = DatabaseManager.getConnection(database, true);

			// delete data...
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE game = ? AND item_index = ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, index);
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	@Override
	public void remove(Game game, long index, long endIndex) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// open connection (transaction)...
			connection = DatabaseManager.getConnection(database, true);

			// delete data...
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE game = ? AND item_index >= ? AND item_index < ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, index);
			statement.setLong(3, endIndex);
			// Uses the same half-open range as list, so the row at endIndex is kept.
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(null, statement, connection);
		}
	}	
	
	@Override
	public void remove(Game game) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// open connection (transaction)...
			connection = DatabaseManager.getConnection(database, true);

			// delete data...
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE game = ?");
			statement.setLong(1, game.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
}
