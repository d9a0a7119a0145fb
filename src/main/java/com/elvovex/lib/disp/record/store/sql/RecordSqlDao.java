/*
 * Stores Record objects as rows of one SQL table reached through DatabaseManager. setup creates
 * the table from a schema resource kept beside this class. Every other method opens a connection,
 * runs one prepared statement and releases its resources in a finally block. The record type is
 * stored as its enum ordinal, and every failure, checked or unchecked, is rethrown as an
 * IOException whose cause is the original.
 */
package com.elvovex.lib.disp.record.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.record.model.Record;
import com.elvovex.lib.disp.record.model.RecordList;
import com.elvovex.lib.disp.record.model.RecordType;
import com.elvovex.lib.disp.record.store.RecordDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * The DAO to manage SQL based (database) records.
 * 
 */
public class RecordSqlDao implements RecordDao {

	private String database;
	/**
	 * Spliced directly into every SQL string, because placeholders cannot stand for table names,
	 * so it must be a valid identifier.
	 */
	private String table;
	
	public RecordSqlDao(String database) {
		this(database, "t_record");
	}

	public RecordSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}

	public void setup() throws IOException {
		// The schema path is built from this class's package with dots turned into slashes, giving
		// com/elvovex/lib/disp/record/store/sql/record.xml, so moving the class to another package
		// changes which resource is read.
		try {
			// create the table if necessary.
			DatabaseManager.createTable(this.database, this.getClass().getPackage().getName().replace('.', '/') + "/record.xml", table);
		} catch (SQLException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	public String table() {
		return table;
	}
	
	public void create(Record object) throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = DatabaseManager.getConnection(this.database, true);

			// is this an existing id?
			if (object.getId() > 0) {
				// do not generate an id, use existing one.
				stmt = conn.prepareStatement("INSERT INTO " + table() + " (id, date_time, record_type, record_source, message ) VALUES (?, ?, ?, ?, ?)");
				// A positive id is written as given; zero or below takes the branch where the
				// database assigns the id.
				stmt.setLong(1, object.getId());
				stmt.setTimestamp(2, new Timestamp(object.getDateTime().getTimestamp()));
				// Reads map this back through RecordType.values(), so reordering or removing
				// constants changes the meaning of rows already stored.
				stmt.setInt(3, object.getRecordType().ordinal());
				stmt.setString(4, object.getSource());
				stmt.setString(5, object.getMessage());
				stmt.executeUpdate();
			} else {
				// RETURN_GENERATED_KEYS is needed so that getGeneratedKeys below can report the id
				// the database assigned.
				stmt = conn.prepareStatement("INSERT INTO " + table() + " (date_time, record_type, record_source, message ) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				stmt.setTimestamp(1, new Timestamp(object.getDateTime().getTimestamp()));
				stmt.setInt(2, object.getRecordType().ordinal());
				stmt.setString(3, object.getSource());
				stmt.setString(4, object.getMessage());
				stmt.executeUpdate();
				
				// update with generated id.
				rs = stmt.getGeneratedKeys();
				// Expects one key row; if none comes back, getLong throws and the caller gets an
				// IOException. The passed object is changed in place so it carries its new id.
				rs.next();
				object.setId(rs.getLong(1));
			}

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, stmt, conn);
		}
	}

	public void update(Record object) throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = DatabaseManager.getConnection(this.database, true);

			// Every column except id is overwritten from the object, and the id selects the row;
			// the row count is not checked, so an id matching nothing passes silently.
			stmt = conn.prepareStatement("UPDATE " + table() + " SET date_time = ?, record_type = ?, record_source = ?, message = ? WHERE id = ?");
			stmt.setTimestamp(1, new Timestamp(object.getDateTime().getTimestamp()));
			stmt.setInt(2, object.getRecordType().ordinal());
			stmt.setString(3, object.getSource());
			stmt.setString(4, object.getMessage());

			stmt.setLong(5, object.getId());

			stmt.executeUpdate();

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, stmt, conn);
		}
	}

	public void remove(Record object) throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = DatabaseManager.getConnection(this.database, true);

			// Only the record's id is used, and as with update a missing id raises no error.
			stmt = conn.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			stmt.setLong(1, object.getId());

			stmt.executeUpdate();

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, stmt, conn);
		}
	}

	public Record get(long id) throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = DatabaseManager.getConnection(this.database, false);

			// get the item by id.
			stmt = conn.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			stmt.setLong(1, id);
			rs = stmt.executeQuery();

			// create record.
			if (rs.next()) {
				Record object = new Record();
				object.setId(id);
				object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
				// An ordinal outside RecordType's range throws ArrayIndexOutOfBoundsException,
				// which the catch wraps as IOException.
				object.setRecordType(RecordType.values()[rs.getInt("record_type")]);
				object.setSource(rs.getString("record_source"));
				object.setMessage(rs.getString("message"));
				return object;

			} else {
				// A missing id gives null, not an exception.
				return null;
			}

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, stmt, conn);
		}
	}

	public RecordList list(LongList ids) throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = DatabaseManager.getConnection(this.database, false);

			// get all objects matching.
			RecordList list = new RecordList();
			// An empty id list returns an empty RecordList without any query, since IN () is not
			// valid SQL.
			if (ids.size() > 0) {
				StringBuilder builder = new StringBuilder();

				// One placeholder per id, e.g. three ids give ?,?,?; JDBC parameter indexes start
				// at 1, hence i + 1 below.
				builder.append('?');
				for (int i=1; i<ids.size(); i++) {
					builder.append(',').append('?');
				}

				stmt = conn.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i=0; i<ids.size(); i++) {
					stmt.setLong(i + 1, ids.get(i));
				}
				rs = stmt.executeQuery();

				// loop objects.
				while (rs.next()) {
					// Rows arrive in database order, not the order of ids; unknown ids are simply
					// absent, and an id listed twice still yields its row once.
					Record object = new Record();
					object.setId(rs.getLong("id"));
					object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
					object.setRecordType(RecordType.values()[rs.getInt("record_type")]);
					object.setSource(rs.getString("record_source"));
					object.setMessage(rs.getString("message"));
					list.add(object);
				}
			}
			return list;

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, stmt, conn);
		}
	}

	public RecordList list(long start, long limit) throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = DatabaseManager.getConnection(this.database, false);

			// get all objects matching.
			RecordList list = new RecordList();
			// ORDER BY id keeps pages stable; LIMIT takes the limit and OFFSET the start, so
			// start=20, limit=10 returns the 21st to 30th rows by id.
			stmt = conn.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			stmt.setLong(1, limit);
			stmt.setLong(2, start);
			rs = stmt.executeQuery();

			// loop objects.
			while (rs.next()) {
				Record object = new Record();
				object.setId(rs.getLong("id"));
				object.setDateTime(new DateTime(rs.getTimestamp("date_time").getTime()));
				object.setRecordType(RecordType.values()[rs.getInt("record_type")]);
				object.setSource(rs.getString("record_source"));
				object.setMessage(rs.getString("message"));
				list.add(object);
			}
			return list;

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, stmt, conn);
		}
	}

	public long size() throws IOException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = DatabaseManager.getConnection(this.database, false);

			// get the count.
			stmt = conn.prepareStatement("SELECT count(id) AS size FROM " + table());
			rs = stmt.executeQuery();
			// count always returns exactly one row, so next() is not checked; an empty table gives
			// 0.
			rs.next();
			return rs.getLong("size");

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(rs, stmt, conn);
		}
	}

}
