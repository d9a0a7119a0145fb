/*
 * Keeps player entries in one SQL table, one row per game id and account id, with each entry
 * turned into a payload blob by an EntryCoder. Every operation takes a connection from
 * DatabaseManager for the named database and runs prepared statements built around the table name.
 * The finally block of each operation releases what it opened. The bulk list reads all rows of a
 * game and pairs them with the caller's accounts in memory. Any failure, whether from JDBC or from
 * the coder, reaches callers as an IOException with the original as its cause.
 */
package com.elvovex.lib.play.game.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.io.impl.ByteArrayInput;
import com.elvovex.lib.base.io.impl.ByteArrayOutput;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.store.EntryCoder;
import com.elvovex.lib.play.game.store.EntryDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;

public class EntrySqlDao implements EntryDao {
	
	/**
	 * Database name handed to DatabaseManager both for connections and for table creation.
	 */
	private String database;
	private EntryCoder coder;
	/**
	 * Concatenated straight into every SQL string rather than bound as a parameter, so it must be
	 * a valid table identifier; the short constructor uses t_entry.
	 */
	private String table;
	
	public EntrySqlDao(String database, EntryCoder coder) {
		this(database, coder, "t_entry");
	}	
	
	public EntrySqlDao(String database, EntryCoder coder, String table) {
		this.database = database;
		this.coder = coder;
		this.table = table;
	}
	
	@Override
	public void setup() throws IOException {
		try {
			// For package com.elvovex.lib.play.game.store.sql the description is read from
			// com/elvovex/lib/play/game/store/sql/entry.xml.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/entry.xml", table);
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
	 * A null entry becomes null bytes, stored as a SQL null payload. Any other entry is written by
	 * the coder into an in-memory buffer.
	 */
	private byte[] encode(Object object) throws IOException {
		if (object != null) {
			ByteArrayOutput output = new ByteArrayOutput();
			coder.encodeEntry(output, object);
			return output.toByteArray();
		} else {
			return null;
		}
	}
	
	/**
	 * Null bytes, passed also for a missing or empty blob, return null without calling the coder.
	 */
	private Object decode(byte[] bytes) throws IOException {
		if (bytes != null) {
			return coder.decodeEntry(new ByteArrayInput(bytes));
		} else {
			return null;
		}		
	}

	@Override
	public Object get(Game game, Account player) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection (no transaction)...
			connection = DatabaseManager.getConnection(database, false);

			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? AND account = ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, player.getId());
			result = statement.executeQuery();
			if (result.next()) {
				// read from database...
				Blob blob = result.getBlob("payload");
				// A zero-length or null blob yields null, just as a missing row does, so the two
				// cases look the same to callers.
				return decode(((blob != null) && (blob.length() > 0)) ? blob.getBytes(1, (int) blob.length()) : null);
			} else {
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
	public void put(Game game, Account player, Object change) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection (transaction)...
			connection = DatabaseManager.getConnection(database, true);

			// check information...
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? AND account = ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, player.getId());
			result = statement.executeQuery();
			boolean exists = result.next();
			// Null for the connection frees only the lookup's result and statement, keeping the
			// connection open for the update or insert.
			DatabaseManager.closeResources(result, statement, null);
			// An existing row has its payload replaced; otherwise a new row is inserted. The coder
			// runs before either write, so a coder failure leaves the table unchanged.
			if (exists) {
				// update...
				statement = connection.prepareStatement("UPDATE " + table() + " SET payload = ? WHERE game = ? AND account = ?");
				byte[] bytes = encode(change);
				statement.setBlob(1, (bytes != null) ? new SerialBlob(bytes) : null);
				statement.setLong(2, game.getId());
				statement.setLong(3, player.getId());			
				statement.executeUpdate();
			} else {
				// insert...
				statement = connection.prepareStatement("INSERT INTO " + table() + " (game, account, payload ) VALUES (?, ?, ?)");
				statement.setLong(1, game.getId());
				statement.setLong(2, player.getId());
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
	public Map<Account, Object> list(Game game, AccountList originalPlayers) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// open connection (no transaction)...
			connection = DatabaseManager.getConnection(database, false);

			// build list...
			Map<Account, Object> map = new HashMap<>();
			
			// matched players are removed from a copy of the given list so they are not searched again
			List<Account> players = new ArrayList<>(originalPlayers);
			
			// All rows of the game are fetched and filtered in Java against the given players. A
			// null players list fails while being copied and comes out as an IOException.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ?");
			statement.setLong(1, game.getId());
			result = statement.executeQuery();
			while (result.next()) {
				// see if we have this player in our list...
				long k = result.getLong("account");
				// A matched player leaves the copy, so a later row for the same account finds no
				// match and the first row's payload stays. Players without a row are absent from
				// the map, and rows for accounts not in the list are skipped.
				for (int i = 0; i < players.size(); i++) {							
					// do we have the key in our data?
					if (players.get(i).getId() == k) {
						// The caller's own Account object becomes the map key, so callers can look
						// up results with the instances they passed in.
						Account key = players.get(i);
						
						// read from database...
						Blob blob = result.getBlob("payload");
						// An empty or null payload still puts the key with a null value, so
						// containsKey tells a stored null apart from a missing row.
						map.put(key, decode(((blob != null) && (blob.length() > 0)) ? blob.getBytes(1, (int) blob.length()) : null));
						
						// remove key from copied list...
						players.remove(key);
						
						// end loop...
						break;
					}
				}
			}
			
			// return list...
			return map;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public void remove(Game game, Account player) throws IOException {
		// open database...
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// open connection (transaction)...
			connection = DatabaseManager.getConnection(database, true);

			// delete data...
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE game = ? AND account = ?");
			statement.setLong(1, game.getId());
			statement.setLong(2, player.getId());
			// Deleting a game and account pair with no row changes nothing and raises no error.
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
			// Deletes every entry of the game, for all accounts.
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			// close all...
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
}
