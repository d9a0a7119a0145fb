/*
 * Stores one encoded world payload per game in an SQL table and reads it back. The WorldCoder
 * given at construction turns world objects into bytes and back. put encodes a world and writes it
 * as a blob, and get reads the blob and decodes it; both treat a null world as a null payload. put
 * first checks on the same connection whether the game already has a row, then updates or inserts.
 * Each call opens and closes its own connection and rethrows any failure as an IOException with
 * the cause attached.
 */
package com.elvovex.lib.play.game.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.io.impl.ByteArrayInput;
import com.elvovex.lib.base.io.impl.ByteArrayOutput;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.store.WorldCoder;
import com.elvovex.lib.play.game.store.WorldDao;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Writes game worlds to SQL as encoded blobs.
 *
 */
public class WorldSqlDao implements WorldDao {

  private String database;
  /**
   * encode and decode delegate all byte conversion to this coder.
   */
  private WorldCoder coder;
  private String table;

  public WorldSqlDao(String database, WorldCoder coder) {
    this(database, coder, "t_world");
  }

  public WorldSqlDao(String database, WorldCoder coder, String table) {
    this.database = database;
    this.coder = coder;
    this.table = table;
  }

  /**
   * Creates the table from world.xml in this class's package folder, the path built from the
   * package name with dots replaced by slashes.
   */
  @Override
  public void setup() throws IOException {
    try {
      DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + 
          "/world.xml", table);
    }
    catch (SQLException e) {
      throw (IOException)new IOException().initCause(e);
    }
  }

  /**
   * Gets the table used by this DAO.
   * @return tableName
   */
  public String table() {
    return table;
  }

  /**
   * Returns null for a null world without calling the coder, so put can store a null payload.
   */
  private byte[] encode(Object worldData) throws IOException {
    byte[] bytes = null;
    if (worldData != null) {
      ByteArrayOutput output = new ByteArrayOutput();
      coder.encodeWorld(output, worldData);
      bytes = output.toByteArray();
    }
    return bytes;
  }

  /**
   * Returns null for null bytes without calling the coder; get passes null for a missing or empty
   * blob.
   */
  private Object decode(byte[] bytes) throws IOException {
    Object worldData = null;
    if (bytes != null) {
      ByteArrayInput input = new ByteArrayInput(bytes);
      worldData = coder.decodeWorld(input);
    }
    return worldData;
  }

  @Override
  public Object get(Game game) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ?");
      statement.setLong(1, game.getId());
      result = statement.executeQuery();
      if (result.next()) {
        Blob blob = result.getBlob("payload");
        // Blob positions start at 1 in JDBC. A null or zero-length payload decodes to null, so an
        // empty payload reads the same as no world.
        return decode((blob != null && blob.length() > 0) ? blob.getBytes(1, (int)blob.length()) : null);
      }
      else {
        // no object found
        return null;
      }
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  @Override
  public void put(Game game, Object world) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // check if exists
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ?");
      statement.setLong(1, game.getId());
      result = statement.executeQuery();
      boolean exists = result.next();
      // The lookup's result and statement are closed before the statement variable is reused for
      // the write, while the connection stays open for it.
      DatabaseManager.closeResources(result, statement, null);
      if (exists) {
        // update
        statement = connection.prepareStatement("UPDATE " + table() + " SET payload = ? WHERE game = ?");
        byte[] bytes = encode(world);
        // A null world is stored as SQL NULL rather than as an empty blob.
        statement.setBlob(1, bytes == null ? null : new SerialBlob(bytes));
        statement.setLong(2, game.getId());
        statement.executeUpdate();
      }
      else {
        // insert
        statement = connection.prepareStatement("INSERT INTO " + table() + " (game, payload )" +
            " VALUES (?, ?)");
        statement.setLong(1, game.getId());
        byte[] bytes = encode(world);
        statement.setBlob(2, bytes == null ? null : new SerialBlob(bytes));
        statement.executeUpdate();
      }
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Deletes every payload row of one game; a game without a row is left as it is.
   */
  @Override
  public void remove(Game game) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // delete from table
      statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE game = ?");
      statement.setLong(1, game.getId());
      statement.executeUpdate();
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }

}
