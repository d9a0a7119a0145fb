/*
 * Keeps rewards, each linking an account id and an award id with a count, in one SQL table of a
 * database chosen by name through DatabaseManager. Writes store only the ids of the attached
 * Account and Award; reads rebuild them from those ids or reuse the objects the caller passed in.
 * Every method opens its own connection, closes what it opened in finally and reports any failure
 * as the cause of an IOException. Pages by account are ordered by id, pages by award by count,
 * highest first.
 */
package com.elvovex.lib.data.honor.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.model.RewardList;
import com.elvovex.lib.data.honor.store.RewardDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RewardSqlDao implements RewardDao {

  /**
   * Name of the database that DatabaseManager opens connections for.
   */
  private String database;
  /**
   * Table name spliced into every SQL string through table(); defaults to t_reward.
   */
  private String table;

  public RewardSqlDao(String database) {
    this(database, "t_reward");
  }

  public RewardSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }

  @Override
  public void setup() throws IOException {
    try {
      // The definition is the resource reward.xml under the package path,
      // com/elvovex/lib/data/honor/store/sql/reward.xml.
      DatabaseManager.createTable(this.database, this.getClass().getPackage().getName().replace('.', '/') + "/reward.xml", this.table);
    } catch (SQLException e) {
      // initCause returns Throwable, so the result is cast back to IOException.
      throw (IOException) new IOException().initCause(e);
    }
  }

  public String table() {
     return this.table;
  }

  @Override
  public void create(final Reward object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, true);
      
      // A positive id is inserted explicitly; otherwise the database generates the key.
      if (object.getId() > 0) {
        statement = connection.prepareStatement("INSERT INTO " + this.table() + " (id, account, award, count ) VALUES (?, ?, ?, ?)");
        statement.setLong(1, object.getId());
        // Only the account's and award's ids are stored, and a null account or award throws here
        // and is wrapped.
        statement.setLong(2, object.getAccount().getId());
        statement.setLong(3, object.getAward().getId());
        statement.setLong(4, object.getCount());
        statement.executeUpdate();
      } else {
        statement = connection.prepareStatement("INSERT INTO " + this.table() + " (account, award, count ) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        statement.setLong(1, object.getAccount().getId());
        statement.setLong(2, object.getAward().getId());
        statement.setLong(3, object.getCount());
        statement.executeUpdate();
        
        // retrieve generated ID
        result = statement.getGeneratedKeys();
        // The first generated key becomes the reward's id, visible to the caller after create
        // returns.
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
  public void update(final Reward object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = DatabaseManager.getConnection(this.database, true);
      
      // All three columns are rewritten by id, so an update can move a reward to another account
      // or award as well as change its count.
      statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, award = ?, count = ? WHERE id = ?");
      statement.setLong(1, object.getAccount().getId());
      statement.setLong(2, object.getAward().getId());
      statement.setLong(3, object.getCount());
      statement.setLong(4, object.getId());
      // The affected-row count is ignored; an id with no row changes nothing and raises no error.
      statement.executeUpdate();
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }
  
  @Override
  public void remove(final Reward object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = DatabaseManager.getConnection(this.database, true);

      // remove from table
      statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
      // Rows are matched by id only; account, award and count are not compared.
      statement.setLong(1, object.getId());
      statement.executeUpdate();
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }
  
  @Override
  public void clear() throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      connection = DatabaseManager.getConnection(this.database, true);
      
      // remove all
      statement = connection.prepareStatement("DELETE FROM " + table());
      // Deletes every row of the table, for all accounts and awards; the table itself stays.
      statement.executeUpdate();
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }

  @Override
  public Reward get(final long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);
      
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();
      if (result.next()) {
        final Reward object = new Reward();
        // The id comes from the argument, which the WHERE clause made equal to the row's.
        object.setId(id);
        // Only the stored ids are read: the Account and Award are built from them with null as
        // their second constructor argument, and nothing else about them comes from this table.
        object.setAccount(new Account(result.getLong("account"), null));
        object.setAward(new Award(result.getLong("award"), null));
        object.setCount(result.getLong("count"));
        return object;
      } else {
        // A missing reward yields null.
        return null;
      }
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  @Override
  public Reward get(final Account account, final Award award) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);

      // Looks up the reward for this pair; if several rows match, only the first returned is used.
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE account = ? AND award = ?");
      statement.setLong(1, account.getId());
      statement.setLong(2, award.getId());
      result = statement.executeQuery();
      if (result.next()) {
        final Reward object = new Reward();
        object.setId(result.getLong("id"));
        // The caller's Account and Award objects are attached as given, not rebuilt from the row.
        object.setAccount(account);
        object.setAward(award);
        object.setCount(result.getLong("count"));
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
  public RewardList list(final Account account, final long start, final long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);
      
      final RewardList list = new RewardList();
      
      // Ordering by id keeps pages stable: start 0 and limit 10 give the account's ten lowest-id
      // rewards.
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE account = ? ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, account.getId());
      // Limits above Integer.MAX_VALUE are clamped to it; start passes unchanged.
      statement.setLong(2, (limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit));
      statement.setLong(3, start);
      result = statement.executeQuery();
      while (result.next()) {
        final Reward object = new Reward();
        object.setId(result.getLong("id"));
        // Every reward in the page shares the caller's Account object, while each Award carries
        // only its stored id.
        object.setAccount(account);
        object.setAward(new Award(result.getLong("award"), null));
        object.setCount(result.getLong("count"));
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
  public long size(final Account account) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);

      // Counts this account's rewards, the same rows list(Account, ...) pages through.
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE account = ? ");
      statement.setLong(1, account.getId());
      result = statement.executeQuery();
      // A count without GROUP BY always gives one row, so next() is not checked.
      result.next();
      
      return result.getLong("size");
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  @Override
  public RewardList list(final Award award, final long start, final long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);
      
      final RewardList list = new RewardList();
      
      // Highest count first: counts 5, 9 and 2 come back as 9, 5, 2, and start 1 with limit 1
      // returns the row with 5. Equal counts come back in whatever order the database picks, so
      // such pages need not be stable.
      statement = connection.prepareStatement("SELECT * FROM " + this.table() + " WHERE award = ? ORDER BY count DESC LIMIT ? OFFSET ?");
      statement.setLong(1, award.getId());
      statement.setLong(2, (limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit));
      statement.setLong(3, start);
      result = statement.executeQuery();
      while (result.next()) {
        final Reward object = new Reward();
        object.setId(result.getLong("id"));
        // Each account is rebuilt from its stored id only, while the caller's Award is shared by
        // every row.
        object.setAccount(new Account(result.getLong("account"), null));
        object.setAward(award);
        object.setCount(result.getLong("count"));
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
  public long size(final Award award) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      connection = DatabaseManager.getConnection(this.database, false);

      // Counts this award's rewards, the same rows list(Award, ...) pages through.
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE award = ? ");
      statement.setLong(1, award.getId());
      result = statement.executeQuery();
      // One row is guaranteed by the aggregate, so next() is not checked.
      result.next();
      
      return result.getLong("size");
    } catch (final Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
}
