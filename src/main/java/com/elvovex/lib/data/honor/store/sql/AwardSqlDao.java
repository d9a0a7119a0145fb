/*
 * Keeps awards, each an id and a name, in one SQL table of a database chosen by name through
 * DatabaseManager. Every method opens its own connection, runs prepared statements, turns rows
 * into Award objects and closes what it opened in finally. Any failure, including the
 * duplicate-name IllegalArgumentException, leaves as the cause of an IOException. setup creates
 * the table from award.xml beside this class; the other methods assume the table exists.
 */
package com.elvovex.lib.data.honor.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.AwardList;
import com.elvovex.lib.data.honor.store.AwardDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AwardSqlDao implements AwardDao {

  /**
   * Name of the database that DatabaseManager opens connections for.
   */
  private String database;
  /**
   * Table name spliced directly into every SQL string through table().
   */
  private String table;

  public AwardSqlDao(String database) {
    // Uses t_award when no table name is given.
    this(database, "t_award");
  }

  public AwardSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }

  @Override
  public void setup() throws IOException {
    try {
      // The table definition is a resource found by turning the package name into a path:
      // com.elvovex.lib.data.honor.store.sql becomes
      // com/elvovex/lib/data/honor/store/sql/award.xml.
      DatabaseManager.createTable(this.database, this.getClass().getPackage().getName().replace('.', '/') + "/award.xml", this.table);
    } catch (SQLException e) {
      // initCause returns Throwable, hence the cast back to IOException.
      throw (IOException) new IOException().initCause(e);
    }
  }

  public String table() {
     return this.table;
  }

  @Override
  public void create(final Award object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // Write methods pass true as the second argument; read methods pass false.
      connection = DatabaseManager.getConnection(this.database, true);
      
      // check that name isn't used, yet
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ?");
      // Both sides are lower-cased, so the check is case-insensitive: creating "Gold" fails when
      // "gold" exists. A null name throws here and is wrapped like any other error.
      statement.setString(1, object.getName().toLowerCase());
      result = statement.executeQuery();
      if (result.next()) {
        // Thrown inside the try, so the catch below wraps it and callers receive an IOException
        // with this as its cause.
        throw new IllegalArgumentException("error.AwardNameAlreadyTaken[i18n]: The award name is already taken.");
      }
      
      // A positive id is inserted as given; zero or a negative id leaves the key to the database.
      if (object.getId() > 0) {
        statement = connection.prepareStatement("INSERT INTO " + this.table() + " (id, name ) VALUES (?, ?)");
        statement.setLong(1, object.getId());
        statement.setString(2, object.getName());
        statement.executeUpdate();
      } else {
        statement = connection.prepareStatement("INSERT INTO " + this.table() + " (name ) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
        statement.setString(1, object.getName());
        statement.executeUpdate();
        
        // retrieve generated ID
        result = statement.getGeneratedKeys();
        // Reads the first generated key and writes it back, so the caller's Award carries its new
        // id once create returns.
        result.next();
        object.setId(result.getLong(1));
      }
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  @Override
  public void update(final Award object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, true);
      
      // check that name isn't used, yet
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ? AND id <> ?");
      statement.setString(1, object.getName().toLowerCase());
      statement.setLong(2, object.getId());
      result = statement.executeQuery();
      if (result.next()) {
        throw new IllegalArgumentException("error.AwardNameAlreadyTaken[i18n]: The award name is already taken.");
      }

      // update in database
      statement = connection.prepareStatement("UPDATE " + table() + " SET name = ? WHERE id = ?");
      statement.setString(1, object.getName());
      statement.setLong(2, object.getId());
      // The affected-row count is ignored, so an id with no row changes nothing and raises no
      // error.
      statement.executeUpdate();
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  @Override
  public void remove(final Award object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = DatabaseManager.getConnection(this.database, true);

      // remove from table
      statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
      // Deletion goes by id alone; the name is not consulted.
      statement.setLong(1, object.getId());
      statement.executeUpdate();
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }

  @Override
  public Award get(final long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);

      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();
      if (result.next()) {
        final Award object = new Award();
        // The id comes from the argument rather than the row, since the WHERE clause made them
        // equal.
        object.setId(id);
        object.setName(result.getString("name"));
        return object;        
      } else {
        // A missing award yields null, not an exception.
        return null;
      }
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  @Override
  public Award get(final String name) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);

      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE LOWER(name) = ?");
      // Case-insensitive like the checks in create and update, which normally leave at most one
      // match; if several did match, only the first row is read.
      statement.setString(1, name.toLowerCase());
      result = statement.executeQuery();
      if (result.next()) {
        final Award object = new Award();
        object.setId(result.getLong("id"));
        object.setName(result.getString("name"));
        return object;        
      } else {
        return null;
      }
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  @Override
  public AwardList list(final LongList ids) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);

      final AwardList list = new AwardList();
      
      // An empty id list returns an empty list without querying, which also avoids the invalid SQL
      // "IN ()".
      if (ids.size() > 0) {
        // create range clause
        final StringBuilder builder = new StringBuilder();
        // One placeholder per id: three ids build "?,?,?".
        builder.append('?');
        for (int i = 1; i < ids.size(); i++) {
          builder.append(',').append('?');
        }
  
        // run query
        statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id IN (" + builder.toString() + ")");
        for (int i = 0; i < ids.size(); i++) {
          // JDBC parameters are 1-based, hence i + 1.
          statement.setLong(i + 1, ids.get(i));
        }
        result = statement.executeQuery();
        // Rows arrive in the database's order, not the order of ids; ids without a row are simply
        // absent, and an id listed twice still matches its row once.
        while (result.next()) {
          final Award object = new Award();
          object.setId(result.getLong("id"));
          object.setName(result.getString("name"));
          list.add(object);
        }
      }
      
      return list;
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  @Override
  public AwardList list(final long start, final long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);
      
      final AwardList list = new AwardList();
      
      // Ordering by id gives stable pages: start 20 and limit 10 return the 21st to 30th awards by
      // id.
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
      // Limits above Integer.MAX_VALUE are clamped, so Long.MAX_VALUE becomes 2147483647; start is
      // passed unchanged.
      statement.setLong(1, (limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit));
      statement.setLong(2, start);
      result = statement.executeQuery();
      while (result.next()) {
        final Award object = new Award();
        object.setId(result.getLong("id"));
        object.setName(result.getString("name"));
        list.add(object);
      }
      
      return list;
    } catch (final Exception e) {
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
      connection = DatabaseManager.getConnection(this.database, false);

      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
      result = statement.executeQuery();
      // An aggregate count without GROUP BY always yields one row, so next() is not checked.
      result.next();
      return result.getLong("size");
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }


}
