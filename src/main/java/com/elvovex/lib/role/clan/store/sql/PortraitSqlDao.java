/*
 * Stores Portrait records in one SQL table through JDBC, mapping each field to a column on write
 * and back on read. Every operation borrows a connection from DatabaseManager, prepares one
 * statement against the configured table, and releases result, statement and connection in a
 * finally block. Any exception is rethrown as an IOException carrying the original as its cause.
 * The picture is split over two columns: a remote picture writes only its path, a local picture
 * writes only its bytes as a blob, and reads rebuild whichever kind the row holds, preferring a
 * non-empty blob. setup creates the table from an XML description kept in this class's package.
 */
package com.elvovex.lib.role.clan.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.avatar.model.Avatar;
import com.elvovex.lib.disp.picture.model.LocalPicture;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.RemotePicture;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;
import com.elvovex.lib.role.clan.store.PortraitDao;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Stateless apart from the database name and table name, so one instance can serve any number of
 * calls.
 */
public class PortraitSqlDao implements PortraitDao {

	/**
	 * Name handed to DatabaseManager to pick the connection source for every call.
	 */
	private String database;
	/**
	 * Table name concatenated straight into each SQL string, never bound as a parameter.
	 */
	private String table;
	
	public PortraitSqlDao(String database) {
		// Uses "t_portrait" as the table when none is given.
		this(database, "t_portrait");
	}

	public PortraitSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	

	@Override
	public void setup() throws IOException {
		try {
			// Turns the package name into a resource path, so the description is read from
			// "com/elvovex/lib/role/clan/store/sql/portrait.xml", and creates the table under the
			// configured name.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/portrait.xml", table);
		} catch (SQLException e) {
			// setup declares only IOException, so the SQLException is wrapped with initCause to
			// keep the real error.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * Every query below calls this to build its SQL text.
	 */
	public String table() {
		return table;
	}

	@Override
	public void create(Portrait object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
		try {
			// Write operations pass true to getConnection and the read operations pass false.
			connection = DatabaseManager.getConnection(database, true);

			// insert
			if (object.getId() > 0) {
				// with explicit id
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, avatar, picture_remote, picture_local, website, statement, location, contact, inception, parameters, preferences, creation ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

				statement.setLong(1, object.getId());
				// The avatar is stored only as its id, with 0 meaning none; reads turn 0 back into
				// a null avatar.
				statement.setLong(2, (object.getAvatar() == null) ? 0 : object.getAvatar().getId());

				Picture picture = object.getPicture();
				// With no picture both picture columns are written as null.
				if (picture == null) {
					statement.setString(3, null);
					statement.setBlob(4, (Blob) null);
				} else if (picture instanceof RemotePicture) {
					// A remote picture keeps only its path, and the blob column is cleared so a
					// read does not pick up stale bytes.
					statement.setString(3, ((RemotePicture)picture).getPath());
					statement.setBlob(4, (Blob) null);
				} else if (picture instanceof LocalPicture) {
					statement.setString(3, null);
					// A local picture's payload is wrapped in a SerialBlob, and the path column is
					// set to null.
					statement.setBlob(4, new SerialBlob(((LocalPicture)picture).getPayload()));
				}

				statement.setString(5, object.getWebsite());
				statement.setString(6, object.getStatement());
				statement.setString(7, object.getLocation());
				statement.setString(8, object.getContact());
				// Null dates stay null; otherwise the DateTime's getTimestamp value becomes a JDBC
				// Timestamp.
				statement.setTimestamp(9, object.getInception() == null ? null : new Timestamp(object.getInception().getTimestamp()));
				statement.setString(10, object.getParameters());
				// getPreferences() is dereferenced without a check, so preferences must be
				// non-null; a NullPointerException here reaches the catch and leaves as an
				// IOException.
				statement.setInt(11, object.getPreferences().getBits());
				statement.setTimestamp(12, object.getCreation() == null ? null : new Timestamp(object.getCreation().getTimestamp()));

				statement.executeUpdate();
			} else {
				// generated id
				statement = connection.prepareStatement("INSERT INTO " + table() + " (avatar, picture_remote, picture_local, website, statement, location, contact, inception, parameters, preferences, creation ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

				statement.setLong(1, (object.getAvatar() == null) ? 0 : object.getAvatar().getId());

				Picture picture = object.getPicture();
				if (picture == null) {
					statement.setString(2, null);
					statement.setBlob(3, (Blob) null);
				} else if (picture instanceof RemotePicture) {
					statement.setString(2, ((RemotePicture)picture).getPath());
					statement.setBlob(3, (Blob) null);
				} else if (picture instanceof LocalPicture) {
					statement.setString(2, null);
					statement.setBlob(3, new SerialBlob(((LocalPicture)picture).getPayload()));
				}

				statement.setString(4, object.getWebsite());
				statement.setString(5, object.getStatement());
				statement.setString(6, object.getLocation());
				statement.setString(7, object.getContact());
				statement.setTimestamp(8, object.getInception() == null ? null : new Timestamp(object.getInception().getTimestamp()));
				statement.setString(9, object.getParameters());
				statement.setInt(10, object.getPreferences().getBits());
				statement.setTimestamp(11, object.getCreation() == null ? null : new Timestamp(object.getCreation().getTimestamp()));

				statement.executeUpdate();

    			// get the newly generated id
            	result = statement.getGeneratedKeys();
            	// Relies on the driver returning one generated-key row; the first column of that
            	// row is the new id.
            	result.next();
            	object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			// Catches Exception rather than SQLException, so runtime failures such as a null field
			// are also wrapped as IOException.
			throw (IOException) new IOException().initCause(e);
		} finally {
			// result stays null on the explicit-id path and update passes null itself, so
			// closeResources is called with null arguments.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public void update(Portrait object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Overwrites every column, creation included, so the object must carry all its current
			// values; the affected-row count is ignored, so an id with no row changes nothing and
			// raises nothing.
			statement = connection.prepareStatement("UPDATE " + table() + " SET avatar = ?, picture_remote = ?, picture_local = ?, website = ?, statement = ?, location = ?, contact = ?, inception = ?, parameters = ?, preferences = ?, creation = ? WHERE id = ?");

			statement.setLong(1, (object.getAvatar() == null) ? 0 : object.getAvatar().getId());

			// Same picture split as in create: a remote picture clears the blob, a local one
			// clears the path.
			Picture picture = object.getPicture();
			if (picture == null) {
				statement.setString(2, null);
				statement.setBlob(3, (Blob) null);
			} else if (picture instanceof RemotePicture) {
				statement.setString(2, ((RemotePicture)picture).getPath());
				statement.setBlob(3, (Blob) null);
			} else if (picture instanceof LocalPicture) {
				statement.setString(2, null);
				statement.setBlob(3, new SerialBlob(((LocalPicture)picture).getPayload()));
			}

			statement.setString(4, object.getWebsite());
			statement.setString(5, object.getStatement());
			statement.setString(6, object.getLocation());
			statement.setString(7, object.getContact());
			statement.setTimestamp(8, object.getInception() == null ? null : new Timestamp(object.getInception().getTimestamp()));
			statement.setString(9, object.getParameters());
			statement.setInt(10, object.getPreferences().getBits());
			statement.setTimestamp(11, object.getCreation() == null ? null : new Timestamp(object.getCreation().getTimestamp()));

			// The id is bound last because the WHERE clause is the twelfth placeholder.
			statement.setLong(12, object.getId());

			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public void remove(Portrait object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);
			// Only the object's id is used; its other fields play no part in the delete.
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public Portrait get(long id) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			// Selects all columns, which the mapping below reads by name.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);

            result = statement.executeQuery();
            if (result.next()) {
            	Portrait object = new Portrait();
            	// The id comes from the argument rather than the row, since the WHERE clause
            	// already matched it.
            	object.setId(id);
            	object.setAvatar(result.getLong("avatar") == 0 ? null : new Avatar(result.getLong("avatar")));

        		Blob pictureBlob = result.getBlob("picture_local");
        		// A blob that is present and longer than zero wins over the path; an empty blob
        		// counts as no local picture, so the remote path is then tried.
        		if ((pictureBlob != null) && pictureBlob.length() > 0) {
        			LocalPicture picture = new LocalPicture();
            		// The picture takes the portrait's id.
            		picture.setId(object.getId());
            		// Blob positions are 1-based, so this copies the whole blob from its first
            		// byte.
            		picture.setPayload(pictureBlob.getBytes(1, (int) pictureBlob.length()));
            		object.setPicture(picture);
        		} else if (result.getString("picture_remote") != null) {
        			RemotePicture picture = new RemotePicture();
            		picture.setId(object.getId());
            		picture.setPath(result.getString("picture_remote"));
            		object.setPicture(picture);
        		} else {
        			object.setPicture(null);
        		}

            	object.setWebsite(result.getString("website"));
            	object.setStatement(result.getString("statement"));
            	object.setLocation(result.getString("location"));
            	object.setContact(result.getString("contact"));
            	// A SQL NULL timestamp maps to a null DateTime, otherwise its millisecond time
            	// builds a new DateTime.
            	object.setInception(result.getTimestamp("inception") == null ? null : new DateTime(result.getTimestamp("inception").getTime()));
            	object.setParameters(result.getString("parameters"));
            	// preferences is read with getInt, so a SQL NULL arrives as 0 and the object
            	// always gets a BitGroup.
            	object.setPreferences(new BitGroup(result.getInt("preferences")));
            	object.setCreation(result.getTimestamp("creation") == null ? null : new DateTime(result.getTimestamp("creation").getTime()));

            	return object;
            } else {
            	// A missing id gives null rather than an exception.
            	return null; // not found
            }
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public PortraitList list(LongList ids) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			// An empty ids list skips the query and returns this empty list.
			PortraitList list = new PortraitList();
			if (ids.size() > 0) {
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				// Builds one placeholder per id; for three ids the clause becomes "id IN (?,?,?)".
				for (int i = 1; i < ids.size(); i++) builder.append(',').append('?');
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				// JDBC parameters are 1-based, so id i goes to placeholder i+1.
				for (int i = 0; i < ids.size(); i++) statement.setLong(i+1, ids.get(i));

	            result = statement.executeQuery();
	            // Rows come back in the database's order, not the order of ids; ids without a row
	            // are simply absent, and an id repeated in the list matches its row only once.
	            while (result.next()) {
	            	Portrait object = new Portrait();
	            	// Unlike get, the id is read from the row because several ids share this
	            	// query.
	            	object.setId(result.getLong("id"));
	            	object.setAvatar(result.getLong("avatar") == 0 ? null : new Avatar(result.getLong("avatar")));

	        		// The picture mapping matches get: a non-empty blob first, then the remote
	        		// path, then no picture.
	        		Blob pictureBlob = result.getBlob("picture_local");
	        		if ((pictureBlob != null) && pictureBlob.length() > 0) {
	        			LocalPicture picture = new LocalPicture();
	            		picture.setId(object.getId());
	            		picture.setPayload(pictureBlob.getBytes(1, (int) pictureBlob.length()));
	            		object.setPicture(picture);
	        		} else if (result.getString("picture_remote") != null) {
	        			RemotePicture picture = new RemotePicture();
	            		picture.setId(object.getId());
	            		picture.setPath(result.getString("picture_remote"));
	            		object.setPicture(picture);
	        		} else {
	        			object.setPicture(null);
	        		}

	            	object.setWebsite(result.getString("website"));
	            	object.setStatement(result.getString("statement"));
	            	object.setLocation(result.getString("location"));
	            	object.setContact(result.getString("contact"));
	            	object.setInception(result.getTimestamp("inception") == null ? null : new DateTime(result.getTimestamp("inception").getTime()));
	            	object.setParameters(result.getString("parameters"));
	            	object.setPreferences(new BitGroup(result.getInt("preferences")));
	            	object.setCreation(result.getTimestamp("creation") == null ? null : new DateTime(result.getTimestamp("creation").getTime()));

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
	public PortraitList list(long start, long limit) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);

			PortraitList list = new PortraitList();
			// LIMIT comes before OFFSET in the SQL, so limit binds first; start=20 and limit=10
			// returns the 21st to 30th rows by ascending id.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);
			statement.setLong(2, start);

            result = statement.executeQuery();
            // Each row is mapped exactly as in get, with the id taken from the row.
            while (result.next()) {
            	Portrait object = new Portrait();
            	object.setId(result.getLong("id"));
            	object.setAvatar(result.getLong("avatar") == 0 ? null : new Avatar(result.getLong("avatar")));

        		Blob pictureBlob = result.getBlob("picture_local");
        		if ((pictureBlob != null) && pictureBlob.length() > 0) {
        			LocalPicture picture = new LocalPicture();
            		picture.setId(object.getId());
            		picture.setPayload(pictureBlob.getBytes(1, (int) pictureBlob.length()));
            		object.setPicture(picture);
        		} else if (result.getString("picture_remote") != null) {
        			RemotePicture picture = new RemotePicture();
            		picture.setId(object.getId());
            		picture.setPath(result.getString("picture_remote"));
            		object.setPicture(picture);
        		} else {
        			object.setPicture(null);
        		}

            	object.setWebsite(result.getString("website"));
            	object.setStatement(result.getString("statement"));
            	object.setLocation(result.getString("location"));
            	object.setContact(result.getString("contact"));
            	object.setInception(result.getTimestamp("inception") == null ? null : new DateTime(result.getTimestamp("inception").getTime()));
            	object.setParameters(result.getString("parameters"));
            	object.setPreferences(new BitGroup(result.getInt("preferences")));
            	object.setCreation(result.getTimestamp("creation") == null ? null : new DateTime(result.getTimestamp("creation").getTime()));

            	list.add(object);
            }
			// Returns an empty list when start is past the last row.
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
			connection = DatabaseManager.getConnection(database, false);
			// count(id) over the whole table, aliased so the value can be read by the name "size".
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());

            result = statement.executeQuery();
            // An aggregate without GROUP BY always yields one row, so next() is not checked.
            result.next();
            return result.getLong("size");
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
