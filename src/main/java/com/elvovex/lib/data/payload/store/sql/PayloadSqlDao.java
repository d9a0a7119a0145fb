/*
 * Stores Payload objects, an id and a byte array, in a table with id and payload blob columns.
 * setup creates the table from an XML resource beside the class's package. create either uses the
 * caller's id or takes a generated one and writes it back onto the object; update and remove
 * locate the row by id alone. get and both list methods build Payloads the same way, turning a
 * null or zero-length blob into null bytes, so an empty array reads back as null. Each method
 * wraps any failure in an IOException with its cause and closes its resources in finally.
 */
package com.elvovex.lib.data.payload.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.payload.model.Payload;
import com.elvovex.lib.data.payload.model.PayloadList;
import com.elvovex.lib.data.payload.store.PayloadDao;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.serial.SerialBlob;

public class PayloadSqlDao implements PayloadDao {
	
	private String database;
	private String table;
	
	public PayloadSqlDao(String database) {
		this(database, "t_payload");
	}
	
	public PayloadSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	@Override
	public void setup() throws IOException {
		// create the table
		try {
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/payload.xml", table);
		} catch (SQLException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	@Override
	public void create(Payload object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			// A positive id is inserted as given; an id of zero or below lets the database
			// generate one.
			if (object.getId() > 0) {
				// note: not auto-generated id
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, payload ) VALUES (?, ?)");
				// set id
				statement.setLong(1, object.getId());
				
				// write out
				statement.setBlob(2, object.getBytes() == null? null : new SerialBlob(object.getBytes()));
				
				// Null bytes are passed as a null blob so that a SerialBlob is only ever built
				// from a non-null array.
				statement.executeUpdate();
			} else {
				// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new
				// id.
				statement = connection.prepareStatement("INSERT INTO " + table() + " (payload ) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
				// write out
				statement.setBlob(1, object.getBytes() == null? null : new SerialBlob(object.getBytes()));
				
				statement.executeUpdate();
				result = statement.getGeneratedKeys();
				result.next();
				// The first generated key column becomes the object's id, so after create a
				// Payload that started with id 0 carries its database id, e.g. 17.
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	
	@Override
	public void update(Payload object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			statement = connection.prepareStatement("UPDATE " + table() + " SET payload = ? WHERE id = ?");
			// write out
			statement.setBlob(1, object.getBytes() == null? null : new SerialBlob(object.getBytes()));
			// When no row has this id, the update matches zero rows and this method raises no
			// error.
			statement.setLong(2, object.getId());
			
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void remove(Payload object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// delete
			connection = DatabaseManager.getConnection(database, true);
			// Only the id of the object is used; its bytes are ignored.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			// set id
			statement.setLong(1, object.getId());
			statement.executeUpdate();
				
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	@Override
	public Payload get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			result = statement.executeQuery();
			if (result.next()) {
				Payload object = new Payload();
				
				// read
				object.setId(id);
				Blob blob = result.getBlob("payload");
				// Blob positions are 1-based in JDBC; the length is cast to int, and a 0-byte blob
				// yields null bytes rather than an empty array.
				object.setBytes((blob != null && blob.length() > 0)? blob.getBytes(1, (int) blob.length()) : null);
				
				return object;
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
	public PayloadList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			// note: we return an empty list if no input ids are given
			PayloadList list = new PayloadList();
			// With no ids the query is skipped and an empty list is returned.
			if (ids.size() > 0) {
				// create ?,.. sequence
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				// One placeholder per id, comma separated: three ids give "?,?,?".
				for (int i = 1; i < ids.size(); i++) {
					builder.append(',');
					builder.append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				// set parameters
				for (int i = 0; i < ids.size(); i++) {
					// JDBC parameters count from 1, so list index i binds to parameter 1 + i.
					statement.setLong(1 + i, ids.get(i));
				}
				
				result = statement.executeQuery();
				// The query has no ORDER BY, so rows come in the database's order, not the order
				// of ids; ids with no row are simply absent.
				while (result.next()) {
					Payload object = new Payload();
					
					// read
					object.setId(result.getLong("id"));
					Blob blob = result.getBlob("payload");
					object.setBytes((blob != null && blob.length() > 0)? blob.getBytes(1, (int) blob.length()) : null);
					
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
	
	@Override
	public PayloadList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			PayloadList list = new PayloadList();
			// Rows are paged in ascending id order; LIMIT is bound before OFFSET, so start 20 and
			// limit 10 yield the 21st to 30th rows.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);
			result = statement.executeQuery();
			while (result.next()) {
				Payload object = new Payload();
				
				// read
				object.setId(result.getLong("id"));
				Blob blob = result.getBlob("payload");
				object.setBytes((blob != null && blob.length() > 0)? blob.getBytes(1, (int) blob.length()) : null);
				
				list.add(object);
			}
				
			return list;
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	@Override
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// read
			connection = DatabaseManager.getConnection(database, false);
			
			// count(id) counts only rows with a non-null id, returned under the alias size.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			// An aggregate without GROUP BY returns exactly one row, so a single next() positions
			// the cursor on it.
			result.next();
			return result.getLong("size");
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
}
