/*
 * Persists player-in-game records in one SQL table and reads them back as GamePlayer objects. Each
 * record is a row holding a game id, an account id and status bits. Every method opens its own
 * connection from DatabaseManager, runs a single prepared statement and closes result, statement
 * and connection in a finally block, so no JDBC state is kept between calls. Writing methods pass
 * true as the second argument of getConnection and reading methods pass false. Any exception,
 * including a runtime one from a null game or account argument, is rethrown as an IOException with
 * the original as its cause. Objects read back carry only ids for whichever side, game or account,
 * the caller did not supply.
 */
package com.elvovex.lib.play.game.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.game.model.GamePlayer;
import com.elvovex.lib.play.game.model.GamePlayerList;
import com.elvovex.lib.play.game.store.PlayerDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This DAO stores players playing games in SQL.
 *
 */
public class PlayerSqlDao implements PlayerDao {

  /**
   * Name handed to DatabaseManager to get connections and to create the table; it never appears in
   * SQL text.
   */
  private String database;
  /**
   * Concatenated straight into every SQL string, because JDBC placeholders bind values only, not
   * identifiers such as table names.
   */
  private String table;

  public PlayerSqlDao(String database) {
    this(database, "t_player");
  }

  public PlayerSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }  

  /**
   * Creates the table from a definition resource in this class's package folder: the package name
   * with dots turned into slashes plus "/player.xml", giving
   * com/elvovex/lib/play/game/store/sql/player.xml. Because getClass() is used, a subclass in
   * another package looks in its own package folder. The checked SQLException is wrapped as the
   * cause of an IOException, so callers deal with one exception type.
   */
  @Override
  public void setup() throws IOException {
    try {
      DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') +
          "/player.xml", table);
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
   * Inserts one row. An id above zero is written as given. An id of zero or below leaves the id
   * column out, asks the driver for the generated key and stores it back, so an object passed with
   * id 0 holds the new row id afterwards.
   */
  @Override
  public void create(GamePlayer object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // insert into table
      if (object.getId() > 0) {
        // custom ID
        statement = connection.prepareStatement("INSERT INTO " + table() + " (id, game, account, status )" +
            " VALUES (?, ?, ?, ?)");
        statement.setLong(1, object.getId());
        statement.setLong(2, object.getGame().getId());
        statement.setLong(3, object.getAccount().getId());
        statement.setInt(4, object.getStatus().getBits());
        statement.executeUpdate();
      }
      else {
        // generated ID
        statement = connection.prepareStatement("INSERT INTO " + table() + " (game, account, status )" +
            " VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        statement.setLong(1, object.getGame().getId());
        statement.setLong(2, object.getAccount().getId());
        statement.setInt(3, object.getStatus().getBits());
        statement.executeUpdate();

        // get generated ID
        result = statement.getGeneratedKeys();
        // The single insert yields one key row, and its first column is the new id.
        result.next();
        object.setId(result.getLong(1));
      }
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      // The result set stays null on the custom-id path and is passed as is.
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Rewrites game, account and status of the row whose id matches the object's. If no row has that
   * id, nothing changes and no error is raised.
   */
  @Override
  public void update(GamePlayer object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // update into table
      statement = connection.prepareStatement("UPDATE " + table() + " SET game = ?, account = ?, status = ? WHERE id = ?");
      statement.setLong(1, object.getGame().getId());
      statement.setLong(2, object.getAccount().getId());
      statement.setInt(3, object.getStatus().getBits());
      // The id is bound last because its placeholder is the last one, in the WHERE clause.
      statement.setLong(4, object.getId());
      statement.executeUpdate();
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      // An update opens no result set, so null is passed in its place.
      DatabaseManager.closeResources(null, statement, connection);
    }
  }  

  /**
   * Deletes by id alone; the object's game, account and status are not consulted.
   */
  @Override
  public void remove(GamePlayer object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // delete from table
      statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
      statement.setLong(1, object.getId());
      statement.executeUpdate();
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }

  /**
   * Looks up one row by id and returns null when none exists. The returned game and account are
   * new instances holding only ids, with the account given null as its second argument, not loaded
   * records.
   */
  @Override
  public GamePlayer get(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();
      // Only the first row is read.
      if (result.next()) {
        GamePlayer object = new GamePlayer();
        object.setId(id);
        object.setGame(new Game(result.getLong("game")));
        object.setAccount(new Account(result.getLong("account"), null));
        object.setStatus(new BitGroup(result.getInt("status")));
        return object;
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

  /**
   * Finds the row for a game and account pair, or returns null. The caller's own game and account
   * instances are placed in the result. If the pair appears in more than one row, only the first
   * is used.
   */
  @Override
  public GamePlayer get(Game game, Account account) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? AND account = ?");
      statement.setLong(1, game.getId());
      statement.setLong(2, account.getId());
      result = statement.executeQuery();
      if (result.next()) {
        GamePlayer object = new GamePlayer();
        object.setId(result.getLong("id"));
        object.setGame(game);
        object.setAccount(account);
        object.setStatus(new BitGroup(result.getInt("status")));
        return object;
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

  /**
   * Changes only the status of every row matching the game and account pair, without needing the
   * row id; game and account columns stay as they are.
   */
  @Override
  public void update(Game game, Account account, BitGroup status) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // update into table
      statement = connection.prepareStatement("UPDATE " + table() + " SET status = ? WHERE game = ? AND account = ?");
      // Bind order follows the placeholders: status in SET first, then game and account in WHERE.
      statement.setInt(1, status.getBits());
      statement.setLong(2, game.getId());
      statement.setLong(3, account.getId());
      statement.executeUpdate();
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }

  /**
   * Removes all players of one game in a single statement.
   */
  @Override
  public void clear(Game game) throws IOException {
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
  
  /**
   * Returns one page of a game's players ordered by id ascending, so successive start values page
   * through rows in a stable order. The caller's game is reused in each entry, and accounts hold
   * only ids.
   */
  @Override
  public GamePlayerList list(Game game, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      GamePlayerList list = new GamePlayerList();
      // NOTE: limit and offset are capped to the integer range
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE game = ? ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, game.getId());
      // Values above Integer.MAX_VALUE are capped: a limit of 5000000000 is sent as 2147483647.
      // Values at or below the cap, negatives included, pass through unchanged.
      statement.setLong(2, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
      // OFFSET follows LIMIT in the SQL, so start goes to the third placeholder.
      statement.setLong(3, start > Integer.MAX_VALUE ? Integer.MAX_VALUE : start);  // offset
      result = statement.executeQuery();
      while (result.next()) {
        GamePlayer object = new GamePlayer();
        object.setId(result.getLong("id"));
        object.setGame(game);
        object.setAccount(new Account(result.getLong("account"), null));
        object.setStatus(new BitGroup(result.getInt("status")));
        list.add(object);
      }

      // return the complete list
      return list;
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Counts the rows of one game, running the same query as count(Game). A count without GROUP BY
   * always yields exactly one row, so next() is called once without checking its result.
   */
  @Override
  public long size(Game game) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count table
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE game = ?");
      statement.setLong(1, game.getId());
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Pages a game's players filtered by status bits. With both a mask and a set, a row matches when
   * its masked bits equal the set: mask 6 and set 2 accept status 3 (3 AND 6 = 2) but not status 7
   * (7 AND 6 = 6). With only a mask, any masked bit being set is enough, so mask 6 rejects status
   * 8. With only a set, status must equal it exactly. With neither, all of the game's rows match.
   */
  @Override
  public GamePlayerList list(Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      // --> create where query based on nulls
      String whereClause = "WHERE game = ? ";
      if (statusMask != null) {
        if (statusSet != null) {
          whereClause += "AND BITAND(status, ?) = ? ";
        }
        else {
          whereClause += "AND BITAND(status, ?) > 0 ";
        }
      }
      else if (statusSet != null) {
        whereClause += "AND status = ? ";
      }

      GamePlayerList list = new GamePlayerList();
      // NOTE: limit and offset are capped to the integer range
      statement = connection.prepareStatement("SELECT * FROM " + table() + " " + whereClause + "ORDER BY id ASC LIMIT ? OFFSET ?");
      // Placeholders are bound in the order the clause was built: game, then mask, then set, then
      // limit and offset. Mask comes before set because BITAND(status, ?) precedes "= ?", so
      // changing the clause order means changing this order too.
      int index = 1;
      statement.setLong(index++, game.getId());
      if (statusMask != null) {
        statement.setInt(index++, statusMask.getBits());
      }
      if (statusSet != null) {
        statement.setInt(index++, statusSet.getBits());
      }
      // Limit and offset take whatever indexes remain: 2 and 3 with no filter, up to 4 and 5 with
      // both mask and set.
      statement.setLong(index++, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
      statement.setLong(index++, start > Integer.MAX_VALUE ? Integer.MAX_VALUE : start);  // offset
      result = statement.executeQuery();
      while (result.next()) {
        GamePlayer object = new GamePlayer();
        object.setId(result.getLong("id"));
        object.setGame(game);
        object.setAccount(new Account(result.getLong("account"), null));
        object.setStatus(new BitGroup(result.getInt("status")));
        list.add(object);
      }

      // return the complete list
      return list;
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Counts the rows the filtered list would return across all pages for the same game, set and
   * mask. The clause and bind order mirror it, without limit and offset.
   */
  @Override
  public long size(Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count table
      // --> create where query based on nulls
      String whereClause = "WHERE game = ? ";
      if (statusMask != null) {
        if (statusSet != null) {
          whereClause += "AND BITAND(status, ?) = ? ";
        }
        else {
          whereClause += "AND BITAND(status, ?) > 0 ";
        }
      }
      else if (statusSet != null) {
        whereClause += "AND status = ? ";
      }

      // perform count
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " " + whereClause);
      int index = 1;
      statement.setLong(index++, game.getId());
      if (statusMask != null) {
        statement.setInt(index++, statusMask.getBits());
      }
      if (statusSet != null) {
        statement.setInt(index++, statusSet.getBits());
      }
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Pages the entries of one account, ordered by id. Only id, game and status are selected; the
   * caller's account is placed in each entry, and games hold only ids.
   */
  @Override
  public GamePlayerList list(Account account, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      GamePlayerList list = new GamePlayerList();
      // NOTE: limit and offset are capped to the integer range
      statement = connection.prepareStatement("SELECT id,game,status FROM " + table() + " WHERE account = ? ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, account.getId());
      statement.setLong(2, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
      statement.setLong(3, start > Integer.MAX_VALUE ? Integer.MAX_VALUE : start);  // offset
      result = statement.executeQuery();
      while (result.next()) {
        GamePlayer object = new GamePlayer();
        object.setId(result.getLong("id"));
        object.setGame(new Game(result.getLong("game")));
        object.setAccount(account);
        object.setStatus(new BitGroup(result.getInt("status")));
        list.add(object);
      }

      // return the complete list
      return list;
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Counts the rows of one account, that is, how many game entries it has.
   */
  @Override
  public long size(Account account) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count table
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE account = ?");
      statement.setLong(1, account.getId());
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Applies the same status filtering as the game variant, keyed by account instead. Mask is bound
   * before set for the same placeholder order.
   */
  @Override
  public GamePlayerList list(Account account, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // get from table
      // --> create where query based on nulls
      String whereClause = "WHERE account = ? ";
      if (statusMask != null) {
        if (statusSet != null) {
          whereClause += "AND BITAND(status, ?) = ? ";
        }
        else {
          whereClause += "AND BITAND(status, ?) > 0 ";
        }
      }
      else if (statusSet != null) {
        whereClause += "AND status = ? ";
      }

      GamePlayerList list = new GamePlayerList();
      // NOTE: limit and offset are capped to the integer range
      statement = connection.prepareStatement("SELECT * FROM " + table() + " " + whereClause + "ORDER BY id ASC LIMIT ? OFFSET ?");
      int index = 1;
      statement.setLong(index++, account.getId());
      if (statusMask != null) {
        statement.setInt(index++, statusMask.getBits());
      }
      if (statusSet != null) {
        statement.setInt(index++, statusSet.getBits());
      }
      statement.setLong(index++, limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit);
      statement.setLong(index++, start > Integer.MAX_VALUE ? Integer.MAX_VALUE : start);  // offset
      result = statement.executeQuery();
      while (result.next()) {
        GamePlayer object = new GamePlayer();
        object.setId(result.getLong("id"));
        object.setGame(new Game(result.getLong("game")));
        object.setAccount(account);
        object.setStatus(new BitGroup(result.getInt("status")));
        list.add(object);
      }

      // return the complete list
      return list;
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Counts the rows the account's filtered list would return across all pages, using the same
   * clause and bind order.
   */
  @Override
  public long size(Account account, BitGroup statusSet, BitGroup statusMask) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count table
      // --> create where query based on nulls
      String whereClause = "WHERE account = ? ";
      if (statusMask != null) {
        if (statusSet != null) {
          whereClause += "AND BITAND(status, ?) = ? ";
        }
        else {
          whereClause += "AND BITAND(status, ?) > 0 ";
        }
      }
      else if (statusSet != null) {
        whereClause += "AND status = ? ";
      }

      // perform count
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " " + whereClause);
      int index = 1;
      statement.setLong(index++, account.getId());
      if (statusMask != null) {
        statement.setInt(index++, statusMask.getBits());
      }
      if (statusSet != null) {
        statement.setInt(index++, statusSet.getBits());
      }
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Runs the same query as size(Game) and returns the number of rows for the game.
   */
  @Override
  public long count(Game game) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count table
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE game = ?");
      statement.setLong(1, game.getId());
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Returns player counts aligned by position with the given games: entry i holds the count for
   * games.get(i). An empty games list returns an empty list without running a query.
   */
  @Override
  public LongList counts(GameList games) throws IOException { 
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count players in the given games
      LongList list = new LongList();
      if (games.size() > 0) {
        // Builds one placeholder per game, for example "?,?,?" for three games, because each IN
        // element needs its own bound value.
        StringBuilder count = new StringBuilder();
        count.append('?');
        for (int i = 1; i < games.size(); i++) {
          count.append(',').append('?');
        }
        statement = connection.prepareStatement("SELECT game,count(account) AS size FROM " + 
            table() + " WHERE game IN (" + count.toString() + ") GROUP BY game");
        for (int i = 0; i < games.size(); i++) {
          statement.setLong(i + 1, games.get(i).getId());
          // Every position starts at 0, so games with no rows, which GROUP BY leaves out of the
          // result, still report zero.
          list.add(0L);
        }
  
        // player count per game
        result = statement.executeQuery();
        while (result.next()) {
          long id = result.getLong("game");
          // Each result row is matched against every position, so a game listed twice gets the
          // same count at both positions.
          for (int i = 0; i < games.size(); i++) {
            if (games.get(i).getId() == id) {
              list.set(i, result.getLong("size"));
            }
          }
        }
      }
 
      // return the list of counts
      return list;
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Counts every row in the table, across all games and accounts.
   */
  @Override
  public long size() throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // count table
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    }
    catch (Exception e) {
      throw (IOException)new IOException().initCause(e);
    }
    finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

}
