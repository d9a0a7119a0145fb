/*
 * Stores Profile records as rows of one SQL table in a named database, using connections and table
 * creation from DatabaseManager. setup builds the table from a layout file; create, update and
 * remove write rows; get, the two list methods and size read them. Each of those data methods gets
 * its own connection, binds values through a prepared statement, rethrows any failure as an
 * IOException carrying the original cause, and closes its resources in a finally block. Writes and
 * reads share one column mapping: avatar -1 means no avatar, gender is its ordinal or -1, and a
 * picture goes either into picture_remote as a path or into picture_local as bytes.
 */
package com.elvovex.lib.role.user.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Gender;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.avatar.model.Avatar;
import com.elvovex.lib.disp.picture.model.LocalPicture;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.RemotePicture;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.ProfileList;
import com.elvovex.lib.role.user.store.ProfileDao;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.sql.rowset.serial.SerialBlob;

public class ProfileSqlDao implements ProfileDao {

	/**
	 * Database name handed to DatabaseManager for every connection and for table creation.
	 */
	private String database;
	/**
	 * Concatenated straight into every SQL string rather than bound as a parameter, so it has to
	 * be a usable table identifier.
	 */
	private String table;
	
	/**
	 * Uses t_profile as the table name.
	 */
	public ProfileSqlDao(String database) {
		this(database, "t_profile");
	}
	
	public ProfileSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	public void setup() throws IOException {
		try {
			// Table layout comes from profile.xml on the package path, for example
			// com/elvovex/lib/role/user/store/sql/profile.xml, created under the configured
			// table name.
			DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.','/') + "/profile.xml", table);
		} catch (SQLException e) {
			// initCause returns Throwable, so the cast is needed to throw it as IOException; the
			// SQLException stays reachable as the cause.
			throw (IOException)new IOException().initCause(e);
		}
	}
	
	/**
	 * Every statement below gets the table name through this method rather than reading the field
	 * directly.
	 */
	public String table() {
		return table;
	}
	
	/**
	 * Takes one of two insert paths: a positive id is written as given, otherwise the database
	 * generates the id and it is copied back into the object. Placeholder numbers must stay in
	 * step with the column list of each INSERT.
	 */
	public void create(Profile object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			// Write methods pass true here and read methods pass false.
			connection = DatabaseManager.getConnection(database, true);

			if (object.getId() > 0) {
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, avatar, picture_remote, picture_local, website, statement, location, contact, gender, birthday, parameters, preferences, creation " + ") " +
						"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				statement.setLong(1, object.getId());
				// -1 stands for no avatar; the read methods turn -1 back into null.
				statement.setLong(2, object.getAvatar() == null ? -1 : object.getAvatar().getId());
				Picture picture = object.getPicture();
				// A picture fills at most one of the two columns and the other is set to NULL,
				// which the read methods rely on to choose the picture type.
				if (picture == null) {
					statement.setString(3, null);
					statement.setBlob(4, (Blob)null);
				} else if (picture instanceof RemotePicture) {
					statement.setString(3, ((RemotePicture)picture).getPath());
					statement.setBlob(4, (Blob)null);
				} else if (picture instanceof LocalPicture) {
					statement.setString(3, null);
					// SerialBlob wraps the payload bytes in a Blob the driver can send.
					statement.setBlob(4, new SerialBlob(((LocalPicture)picture).getPayload()));
				}
				statement.setString(5, object.getWebsite());
				statement.setString(6, object.getStatement());
				statement.setString(7, object.getLocation());
				statement.setString(8, object.getContact());
				// Stored as the enum ordinal, so reordering Gender constants changes the meaning
				// of rows already saved; for example ordinal 1 is read back as Gender.values()[1].
				statement.setInt(9, object.getGender() != null ? object.getGender().ordinal() : -1);
				// Timestamp takes milliseconds since the epoch; the read methods rebuild the
				// DateTime from Timestamp.getTime, so both directions use the same unit.
				statement.setTimestamp(10, object.getBirthday() != null ? new Timestamp(object.getBirthday().getTimestamp()) : null);
				statement.setString(11, object.getParameters());
				// getPreferences is dereferenced without a null check, so a Profile lacking
				// preferences fails here and the caller sees an IOException.
				statement.setInt(12, object.getPreferences().getBits());
				statement.setTimestamp(13, object.getCreation() != null ? new Timestamp(object.getCreation().getTimestamp()) : null);
				statement.executeUpdate();
			} else {
				// The id column is left out so the database assigns it, and RETURN_GENERATED_KEYS
				// makes that value readable after the insert.
				statement = connection.prepareStatement("INSERT INTO " + table() + " (avatar, picture_remote, picture_local, website, statement, location, contact, gender, birthday, parameters, preferences, creation " + ") " +
						"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				statement.setLong(1, object.getAvatar() == null ? -1 : object.getAvatar().getId());
				Picture picture = object.getPicture();
				if (picture == null) {
					statement.setString(2, null);
					statement.setBlob(3, (Blob)null);
				} else if (picture instanceof RemotePicture) {
					statement.setString(2, ((RemotePicture)picture).getPath());
					statement.setBlob(3, (Blob)null);
				} else if (picture instanceof LocalPicture) {
					statement.setString(2, null);
					statement.setBlob(3, new SerialBlob(((LocalPicture)picture).getPayload()));
				}
				statement.setString(4, object.getWebsite());
				statement.setString(5, object.getStatement());
				statement.setString(6, object.getLocation());
				statement.setString(7, object.getContact());
				statement.setInt(8, object.getGender() != null ? object.getGender().ordinal() : -1);
				statement.setTimestamp(9, object.getBirthday() != null ? new Timestamp(object.getBirthday().getTimestamp()) : null);
				statement.setString(10, object.getParameters());
				statement.setInt(11, object.getPreferences().getBits());
				statement.setTimestamp(12, object.getCreation() != null ? new Timestamp(object.getCreation().getTimestamp()) : null);
				statement.executeUpdate();

				// Only the first generated key is read; the caller's Profile is modified in place
				// with the new id.
				result = statement.getGeneratedKeys();
				result.next();
				object.setId(result.getLong(1));
			}
		} catch (Exception e) {
			// Catching Exception means runtime errors such as a null pointer also reach the caller
			// as IOException.
			throw (IOException)new IOException().initCause(e);
		} finally {
			// result stays null on the explicit-id path, and closeResources receives it anyway.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Overwrites every column of the row whose id matches; the id is bound last as parameter 13.
	 * The affected-row count is ignored, so an id with no row raises no error.
	 */
	public void update(Profile object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			statement = connection.prepareStatement("UPDATE " + table() + " SET avatar = ?, picture_remote = ?, picture_local = ?, website = ?, statement = ?, location = ?, contact = ?, gender = ?, birthday = ?, parameters = ?, preferences = ?, creation = ? WHERE id = ?");
			statement.setLong(1, object.getAvatar() == null ? -1 : object.getAvatar().getId());
			Picture picture = object.getPicture();
			if (picture == null) {
				statement.setString(2, null);
				statement.setBlob(3, (Blob)null);
			} else if (picture instanceof RemotePicture) {
				statement.setString(2, ((RemotePicture)picture).getPath());
				statement.setBlob(3, (Blob)null);
			} else if (picture instanceof LocalPicture) {
				statement.setString(2, null);
				statement.setBlob(3, new SerialBlob(((LocalPicture)picture).getPayload()));
			}
			statement.setString(4, object.getWebsite());
			statement.setString(5, object.getStatement());
			statement.setString(6, object.getLocation());
			statement.setString(7, object.getContact());
			statement.setInt(8, object.getGender() != null ? object.getGender().ordinal() : -1);
			statement.setTimestamp(9, object.getBirthday() != null ? new Timestamp(object.getBirthday().getTimestamp()) : null);
			statement.setString(10, object.getParameters());
			statement.setInt(11, object.getPreferences().getBits());
			statement.setTimestamp(12, object.getCreation() != null ? new Timestamp(object.getCreation().getTimestamp()) : null);
			statement.setLong(13, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			// No result set is opened here, so null is passed in its place.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	/**
	 * Only the id of the given Profile is used; the other fields are ignored.
	 */
	public void remove(Profile object) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DatabaseManager.getConnection(database, true);

			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			statement.executeUpdate();
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}
	
	/**
	 * Returns null when no row has the id, otherwise a Profile rebuilt from the row.
	 */
	public Profile get(long id) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);

			result = statement.executeQuery();
			if (result.next()) {
				Profile object = new Profile();
				object.setId(id);
				// The Avatar is created from its id only.
				object.setAvatar(result.getLong("avatar") == -1 ? null : new Avatar(result.getLong("avatar")));
				Blob pictureBlob = result.getBlob("picture_local");
				// Local bytes take priority over a remote path, and an empty blob counts as
				// absent; a row with a zero-length blob and a path therefore becomes a
				// RemotePicture.
				if ((pictureBlob != null) && (pictureBlob.length() > 0)) {
					LocalPicture picture = new LocalPicture();
					picture.setId(object.getId());
					// Blob positions start at 1, and the length is cast to int for getBytes.
					picture.setPayload(pictureBlob.getBytes(1, (int)pictureBlob.length()));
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
				// JDBC getInt returns 0 for SQL NULL, so a NULL gender column maps to
				// Gender.values()[0] rather than null.
				object.setGender(result.getInt("gender") == -1 ? null : Gender.values()[result.getInt("gender")]);
				object.setBirthday(result.getTimestamp("birthday") == null ? null : new DateTime(result.getTimestamp("birthday").getTime()));
				object.setParameters(result.getString("parameters"));
				object.setPreferences(new BitGroup(result.getInt("preferences")));
				object.setCreation(result.getTimestamp("creation") == null ? null : new DateTime(result.getTimestamp("creation").getTime()));
				return object;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Fetches all rows whose id appears in ids with one IN query; an empty list returns an empty
	 * result without touching the table. Rows come back in the database's order, not the order of
	 * ids, and ids without a row are simply missing.
	 */
	public ProfileList list(LongList ids) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			ProfileList list = new ProfileList();

			if (ids.size() > 0) {
				// One placeholder per id joined by commas; three ids give "?,?,?".
				StringBuilder builder = new StringBuilder();
				builder.append('?');
				for (int i = 1; i < ids.size(); i++) {
					builder.append(',').append('?');
				}
				statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
				for (int i = 0; i < ids.size(); i++) {
					// Placeholders are numbered from 1 while list indices start at 0.
					statement.setLong(i + 1, ids.get(i));
				}
				result = statement.executeQuery();
				while(result.next()) {
					Profile object = new Profile();
					// The id is read from the row here because several ids can match.
					object.setId(result.getLong("id"));
					object.setAvatar(result.getLong("avatar") == -1 ? null : new Avatar(result.getLong("avatar")));
					Blob pictureBlob = result.getBlob("picture_local");
					if ((pictureBlob != null) && (pictureBlob.length() > 0)) {
						LocalPicture picture = new LocalPicture();
						picture.setId(object.getId());
						picture.setPayload(pictureBlob.getBytes(1, (int)pictureBlob.length()));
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
					object.setGender(result.getInt("gender") == -1 ? null : Gender.values()[result.getInt("gender")]);
					object.setBirthday(result.getTimestamp("birthday") == null ? null : new DateTime(result.getTimestamp("birthday").getTime()));
					object.setParameters(result.getString("parameters"));
					object.setPreferences(new BitGroup(result.getInt("preferences")));
					object.setCreation(result.getTimestamp("creation") == null ? null : new DateTime(result.getTimestamp("creation").getTime()));
					// add to result list
					list.add(object);
				}
			}
			return list;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Returns one page of profiles ordered by id, skipping start rows and returning at most limit
	 * rows; start 20 with limit 10 yields the 21st to 30th profiles by id.
	 */
	public ProfileList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			ProfileList list = new ProfileList();
			// LIMIT comes before OFFSET in the SQL, so limit is bound to parameter 1 and start to
			// parameter 2.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
			statement.setLong(1, limit);  // this is non-standard syntax!
			statement.setLong(2, start);  // this is non-standard syntax!
			result = statement.executeQuery();
			// Ordering by id keeps pages from overlapping as long as rows are not added or removed
			// between calls.
			while(result.next()) {
				Profile object = new Profile();
				object.setId(result.getLong("id"));
				object.setAvatar(result.getLong("avatar") == -1 ? null : new Avatar(result.getLong("avatar")));
				Blob pictureBlob = result.getBlob("picture_local");
				if ((pictureBlob != null) && (pictureBlob.length() > 0)) {
					LocalPicture picture = new LocalPicture();
					picture.setId(object.getId());
					picture.setPayload(pictureBlob.getBytes(1, (int)pictureBlob.length()));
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
				object.setGender(result.getInt("gender") == -1 ? null : Gender.values()[result.getInt("gender")]);
				object.setBirthday(result.getTimestamp("birthday") == null ? null : new DateTime(result.getTimestamp("birthday").getTime()));
				object.setParameters(result.getString("parameters"));
				object.setPreferences(new BitGroup(result.getInt("preferences")));
				object.setCreation(result.getTimestamp("creation") == null ? null : new DateTime(result.getTimestamp("creation").getTime()));
				// add to result list
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}
	
	/**
	 * Counts rows through count(id), which skips rows whose id is NULL.
	 */
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			connection = DatabaseManager.getConnection(database, false);
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
			result = statement.executeQuery();
			// An aggregate query without GROUP BY returns exactly one row, so the result of next
			// is not checked.
			result.next();
			return result.getLong("size");
		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}	
	}
	
}
