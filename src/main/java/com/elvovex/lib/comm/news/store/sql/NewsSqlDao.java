/*
 * Stores news messages as rows of one SQL table, reached through connections from DatabaseManager
 * under the configured database name. setup creates the table from a definition bundled beside
 * this class, and the other methods each open their own connection, run one prepared statement,
 * map rows to NewsMessage or NewsChannel objects and release resources in a finally block. A
 * picture is kept in two columns, a remote path or a local payload blob, and on reading a
 * non-empty blob takes precedence over the path. An author is stored as an account id, with 0
 * standing for no author. Failures reach callers as IOException with the original exception as
 * cause.
 */
package com.elvovex.lib.comm.news.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.comm.news.store.NewsDao;
import com.elvovex.lib.disp.picture.model.LocalPicture;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.RemotePicture;
import com.elvovex.lib.role.user.model.Account;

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
 * SQL implementation to the NewsDao interface. 
 */
public class NewsSqlDao implements NewsDao {

	// instance
	private String database;
	/**
	 * Concatenated directly into every SQL string, so it must be a valid table name for the target
	 * database.
	 */
	private String table;
	
	
	/** Constructor. */
	public NewsSqlDao(String database) {
		// Default table name used when the caller gives none.
		this(database, "t_news");
	}

	/** Constructor. */
	public NewsSqlDao(String database, String table) {
		this.database = database;
		this.table = table;
	}
	
	
	/**
	 * This method is called once to set up all the required database objects.
	 */
	public void setup() throws IOException {
		// The definition path is built from the package name, giving
		// "com/elvovex/lib/comm/news/store/sql/news.xml", so moving the class to another package
		// changes where the file is looked up.
		try {
			// create tables (if they don't exist yet)
			DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/news.xml", table);
			
		} catch (SQLException e) {
			// initCause returns Throwable, hence the cast; the SQLException is kept as the cause
			// because this IOException constructor takes none.
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	
	/** Returns the table name. */
	public String table() {
		return table;
	}
	

	/**
	 * Creates a new message.
	 */
	public void create(NewsMessage object) throws IOException {
		// Two insert forms are used: an explicit id when the message already has a positive id,
		// otherwise a database-generated id that is written back into the message.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			// Writing methods pass true as the second argument and reading methods pass false.
			connection = DatabaseManager.getConnection(database, true);
			
			// A positive id is inserted as given; 0 or a negative id falls to the generated-key
			// branch below.
			if (object.getId() > 0) {
				// custom id ... insert to database
				statement = connection.prepareStatement("INSERT INTO " + table() + " (id, date_time, channel, author, message_title, message_text, picture_remote, picture_local, website ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// The explicit id takes parameter 1, so every other column sits one index higher
				// than in the generated-key insert.
				statement.setLong(1, object.getId());

				// date time
				statement.setTimestamp(2, new Timestamp(object.getDateTime().getTimestamp()));

				// channel
				statement.setString(3, object.getChannel().getName());
				
				// author
				statement.setLong(4, (object.getAuthor() == null) ? 0 : object.getAuthor().getId());
				
				// message
				statement.setString(5, object.getTitle());
				statement.setString(6, object.getText());

				// picture
				Picture picture = object.getPicture();
				// Null picture leaves both columns null, a RemotePicture stores only its path, and
				// a LocalPicture stores only its payload, which keeps the read side's blob-first
				// check unambiguous.
				if (picture == null) {
					statement.setString(7, null);
					// The cast selects the setBlob(int, Blob) overload, since a bare null would be
					// ambiguous with the InputStream and Reader overloads.
					statement.setBlob(8, (Blob) null);
				} else if (picture instanceof RemotePicture) {
					statement.setString(7, ((RemotePicture)picture).getPath());
					statement.setBlob(8, (Blob) null);
				} else if (picture instanceof LocalPicture) {
					statement.setString(7, null);

					// picture payload as blob
					statement.setBlob(8, new SerialBlob(((LocalPicture) picture).getPayload()));
				}
				
				// website
				statement.setString(9, object.getWebsite());
				statement.executeUpdate();
				
			} else {
				// system id ... insert to database and get back ID
				statement = connection.prepareStatement("INSERT INTO " + table() + " (date_time, channel, author, message_title, message_text, picture_remote, picture_local, website ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
				// date time
				statement.setTimestamp(1, new Timestamp(object.getDateTime().getTimestamp()));

				// channel
				statement.setString(2, object.getChannel().getName());
				
				// author
				statement.setLong(3, (object.getAuthor() == null) ? 0 : object.getAuthor().getId());
				
				// message
				statement.setString(4, object.getTitle());
				// Title and text are stored separately; null values are passed through as SQL
				// NULL.
				statement.setString(5, object.getText());

				// picture
				Picture picture = object.getPicture();
				if (picture == null) {
					statement.setString(6, null);
					statement.setBlob(7, (Blob) null);
				} else if (picture instanceof RemotePicture) {
					statement.setString(6, ((RemotePicture)picture).getPath());
					statement.setBlob(7, (Blob) null);
				} else if (picture instanceof LocalPicture) {
					statement.setString(6, null);

					// picture payload as blob
					statement.setBlob(7, new SerialBlob(((LocalPicture) picture).getPayload()));
				}
				
				// website
				statement.setString(8, object.getWebsite());
				
				// execute
				statement.executeUpdate();

				// get generated id
				result = statement.getGeneratedKeys();
				// A single-row insert yields one generated key; if the driver returns none,
				// getLong fails and the error surfaces as IOException.
				result.next(); // go to first row (only one)
				// The id is set on the caller's object, so after create it carries the stored id
				// in both branches.
				object.setId(result.getLong(1)); // set id column
			}

		} catch (Exception e) {
			// Catches every exception, including a NullPointerException from a missing date time
			// or channel, and rethrows it as IOException.
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// result stays null in the explicit-id branch; it is passed along with the statement
			// and connection.
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	
	/**
	 * Updates a message.
	 */
	public void update(NewsMessage object) throws IOException {
		// Every column is overwritten from the object, so a null field clears the stored value; a
		// message whose id matches no row changes nothing and raises no error.
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			connection = DatabaseManager.getConnection(database, true);
			// The id goes last as parameter 9, matching the WHERE clause.
			statement = connection.prepareStatement("UPDATE " + table() + " SET date_time = ?, channel = ?, author = ?, message_title = ?, message_text = ?, picture_remote = ?, picture_local = ?, website = ? WHERE id = ?");
			
			// date time
			statement.setTimestamp(1, new Timestamp(object.getDateTime().getTimestamp()));

			// channel
			statement.setString(2, object.getChannel().getName());
			
			// author
			statement.setLong(3, (object.getAuthor() == null) ? 0 : object.getAuthor().getId());
			
			// message
			statement.setString(4, object.getTitle());
			statement.setString(5, object.getText());

			// picture
			Picture picture = object.getPicture();
			if (picture == null) {
				statement.setString(6, null);
				statement.setBlob(7, (Blob) null);
			} else if (picture instanceof RemotePicture) {
				statement.setString(6, ((RemotePicture)picture).getPath());
				statement.setBlob(7, (Blob) null);
			} else if (picture instanceof LocalPicture) {
				statement.setString(6, null);

				// picture payload as blob
				statement.setBlob(7, new SerialBlob(((LocalPicture) picture).getPayload()));
			}
			
			// website
			statement.setString(8, object.getWebsite());

			// id
			statement.setLong(9, object.getId());

			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			// No result set is opened here, so null is passed in its place.
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	
	/**
	 * Removes a message.
	 */
	public void remove(NewsMessage object) throws IOException {
		// Only the id of the message is used; other fields are ignored.
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = DatabaseManager.getConnection(database, true);
			
			statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
			statement.setLong(1, object.getId());
			
			statement.executeUpdate();
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(null, statement, connection);
		}
	}

	
	/**
	 * Gets a message.
	 */
	public NewsMessage get(long id) throws IOException {
		// Returns null when no row has the id, rather than throwing.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
			statement.setLong(1, id);
			
			result = statement.executeQuery();
			
			if (result.next()) {
				// found
				NewsMessage object = new NewsMessage();
				
				// The id comes from the argument, which equals the matched row's id.
				object.setId(id);
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setChannel(new NewsChannel(result.getString("channel")));
				// An author value of 0 maps back to no author; any other value becomes an Account
				// holding just that id, with no further account data loaded.
				object.setAuthor((result.getLong("author") == 0) ? null : new Account(result.getLong("author"), null));
				object.setTitle(result.getString("message_title"));
				object.setText(result.getString("message_text"));
				
				Blob pictureBlob = result.getBlob("picture_local");
				// An empty blob counts as no local picture, so a row with a zero-length blob and a
				// path "a.png" yields a RemotePicture.
				if (pictureBlob != null && pictureBlob.length() > 0) {
					// local picture
					LocalPicture picture = new LocalPicture();
					// The picture takes the message id as its own id.
					picture.setId(object.getId());
					// Blob positions start at 1; the int cast limits the payload to what fits in a
					// byte array.
					picture.setPayload(pictureBlob.getBytes(1, (int) pictureBlob.length()));
					object.setPicture(picture);
					
				} else if (result.getString("picture_remote") != null) {
					// remote picture
					RemotePicture picture = new RemotePicture();
					picture.setId(object.getId());
					picture.setPath(result.getString("picture_remote"));
					object.setPicture(picture);
					
				} else {
					// no picture
					object.setPicture(null);
				}
				
				object.setWebsite(result.getString("website"));
				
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
	

	/**
	 * Returns a list of messages ordered latest first.
	 */
	public NewsMessageList list(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
            NewsMessageList list = new NewsMessageList();
            
			// "Latest first" means highest id first, not newest date_time; a message created with
			// a small explicit id sorts late.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id DESC LIMIT ? OFFSET ?");
			// The limit is clamped to Integer.MAX_VALUE, so Long.MAX_VALUE becomes 2147483647;
			// start is passed unclamped.
			statement.setLong(1, (limit > Integer.MAX_VALUE) ? Integer.MAX_VALUE : limit);
			// start is a zero-based offset: start 20 with limit 10 returns the 21st to 30th rows
			// by descending id.
			statement.setLong(2, start);
		
			result = statement.executeQuery();
			
			// Each row is mapped the same way as in get, except the id is read from the row.
			while (result.next()) {
				// found
				NewsMessage object = new NewsMessage();
				
				object.setId(result.getLong("id"));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setChannel(new NewsChannel(result.getString("channel")));
				object.setAuthor((result.getLong("author") == 0) ? null : new Account(result.getLong("author"), null));
				object.setTitle(result.getString("message_title"));
				object.setText(result.getString("message_text"));
				
				Blob pictureBlob = result.getBlob("picture_local");
				if (pictureBlob != null && pictureBlob.length() > 0) {
					// local picture
					LocalPicture picture = new LocalPicture();
					picture.setId(object.getId());
					picture.setPayload(pictureBlob.getBytes(1, (int) pictureBlob.length()));
                    object.setPicture(picture);
                    
				} else if (result.getString("picture_remote") != null) {
					// remote picture
					RemotePicture picture = new RemotePicture();
					picture.setId(object.getId());
					picture.setPath(result.getString("picture_remote"));
                    object.setPicture(picture);
                    
				} else {
					// no picture
					object.setPicture(null);
				}
				
				object.setWebsite(result.getString("website"));
				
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

	
	/**
	 * Returns the number of messages in the store.
	 */
	public long size() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
		
			result = statement.executeQuery();
			
			// A count query returns exactly one row, so the result of next is not checked.
			result.next();

			return result.getLong("size");
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}


	/**
	 * Returns a list of messages of given channel ordered latest first.
	 */
	public NewsMessageList list(NewsChannel channel, long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
            NewsMessageList list = new NewsMessageList();
            
			// Channels match by exact name; channel must be non-null, otherwise the failure
			// surfaces as IOException.
			statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE channel = ? ORDER BY id DESC LIMIT ? OFFSET ?");
			statement.setString(1, channel.getName());
			// Same clamping as the unfiltered list.
			statement.setLong(2, (limit > Integer.MAX_VALUE) ? Integer.MAX_VALUE : limit);
			statement.setLong(3, start);
		
			result = statement.executeQuery();
			
			while (result.next()) {
				// found
				NewsMessage object = new NewsMessage();
				
				object.setId(result.getLong("id"));
				object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
				object.setChannel(new NewsChannel(result.getString("channel")));
				object.setAuthor((result.getLong("author") == 0) ? null : new Account(result.getLong("author"), null));
				object.setTitle(result.getString("message_title"));
				object.setText(result.getString("message_text"));
				
				Blob pictureBlob = result.getBlob("picture_local");
				if (pictureBlob != null && pictureBlob.length() > 0) {
					// local picture
					LocalPicture picture = new LocalPicture();
					picture.setId(object.getId());
					picture.setPayload(pictureBlob.getBytes(1, (int) pictureBlob.length()));
                    object.setPicture(picture);
                    
				} else if (result.getString("picture_remote") != null) {
					// remote picture
					RemotePicture picture = new RemotePicture();
					picture.setId(object.getId());
					picture.setPath(result.getString("picture_remote"));
                    object.setPicture(picture);
                    
				} else {
					// no picture
					object.setPicture(null);
				}
				
				object.setWebsite(result.getString("website"));
				
				list.add(object);
			}
			
			return list;

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
		
	}

	
	/**
	 * Returns the number of messages in the store of given channel.
	 */
	public long size(NewsChannel channel) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			// Counts the rows that the channel-filtered list pages through, so it can serve as the
			// total for paging.
			statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE channel = ?");
			statement.setString(1, channel.getName());
			result = statement.executeQuery();
			
			result.next();

			return result.getLong("size");
			
		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
	}

	
	/**
	 * Returns a list of channels.
	 */
	public NewsChannelList channelList(long start, long limit) throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
            NewsChannelList list = new NewsChannelList();
            
			// Channels are derived from message rows, so a channel appears only while at least one
			// message uses it; names are sorted ascending.
			statement = connection.prepareStatement("SELECT DISTINCT channel FROM " + table() + " ORDER BY channel ASC LIMIT ? OFFSET ?");
			statement.setLong(1, (limit > Integer.MAX_VALUE) ? Integer.MAX_VALUE : limit);
			statement.setLong(2, start);
		
			result = statement.executeQuery();
			
			while (result.next()) {
				// found
				NewsChannel object = new NewsChannel();
				
				// Only the name is set, which is all NewsChannel holds.
				object.setName(result.getString("channel"));
				
				list.add(object);
			}
			
			return list;

		} catch (Exception e) {
			throw (IOException) new IOException().initCause(e);
			
		} finally {
			DatabaseManager.closeResources(result, statement, connection);
		}
		
	}

	
	/**
	 * Returns the number of channels.
	 */
	public long channelSize() throws IOException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		
		try {
			connection = DatabaseManager.getConnection(database, false);
			
			// Counts the distinct channel names over all messages, giving the total for paging
			// through channelList.
			statement = connection.prepareStatement("SELECT count(DISTINCT channel) AS size FROM " + table());
		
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
