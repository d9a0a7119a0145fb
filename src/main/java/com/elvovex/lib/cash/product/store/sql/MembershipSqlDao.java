/*
 * Maps Membership objects to rows of one SQL table holding id, owner, product and expiration,
 * using connections from DatabaseManager. setup builds the table from an XML resource stored
 * beside this class, and the other methods expect that table to exist. Each data method opens its
 * own connection and runs one prepared statement. It closes its resources in finally and rethrows
 * any failure as an IOException whose cause is the original error. Owners and products are stored
 * by id only, so objects read back carry just those ids unless the caller passed in full
 * instances.
 */
package com.elvovex.lib.cash.product.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.MembershipList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.MembershipDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Implements MembershipDao over a single table. An instance holds only the database name and table
 * name, so no state carries over between calls.
 */
public class MembershipSqlDao implements MembershipDao {

	// ----- members -----

	private String database;
  /**
   * The table name is pasted into every SQL string through table(), because JDBC placeholders bind
   * values and cannot stand for identifiers.
   */
  private String table;

  /**
   * Uses t_membership as the table name.
   */
  public MembershipSqlDao(String database) {
    this(database, "t_membership");
  }
  
  public MembershipSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }

	@Override
	public void setup() throws IOException {
    try {
      // The resource path is the class's package with dots turned into slashes, which gives
      // com/elvovex/lib/cash/product/store/sql/membership.xml, and table names the table to create
      // from it.
      DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/membership.xml", table);
    } catch (SQLException e) {
      // initCause returns Throwable, so the cast is needed; the SQLException stays reachable as
      // the cause.
      throw (IOException)new IOException().initCause(e);
    }
	}

  /**
   * Every statement reads the name through this public, non-final method rather than the field, so
   * a subclass that overrides it redirects all queries.
   */
  public String table() {
    return table;
  }
	
	@Override
	public void create(Membership object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
      // create the membership
      connection = DatabaseManager.getConnection(database, true);

      // check for specified id
      if (object.getId() > 0) {
        // specified id
        statement = connection.prepareStatement("INSERT INTO " + table() + " (id, owner, product, expiration ) VALUES (?, ?, ?, ?)");
        // A positive id is inserted as given. Zero or a negative id counts as unassigned, and the
        // else branch lets the database generate one.
        statement.setLong(1, object.getId());
        statement.setLong(2, object.getOwner().getId());
				statement.setLong(3, object.getProduct().getId());
				// Timestamp(long) takes epoch milliseconds, so getExpiration().getTimestamp() is
				// passed in that unit; a null expiration fails here.
				statement.setTimestamp(4, new Timestamp(object.getExpiration().getTimestamp()));
        statement.executeUpdate();
      } else {
        // new id
        statement = connection.prepareStatement("INSERT INTO " + table() + " (owner, product, expiration ) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        statement.setLong(1, object.getOwner().getId());
				statement.setLong(2, object.getProduct().getId());
				statement.setTimestamp(3, new Timestamp(object.getExpiration().getTimestamp()));
        statement.executeUpdate();

        // retrieve the generated id
        result = statement.getGeneratedKeys();
        // The new key is read from column 1 of the first generated-keys row and written back into
        // the object, so the caller sees the id once create returns. If no key row comes back,
        // getLong throws and create fails with IOException.
        result.next();
        object.setId(result.getLong(1));
      }
		} catch (Exception e) {
			// Catching Exception also wraps runtime errors, such as a null owner or product, into
			// IOException.
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}
		
	@Override
	public void update(Membership object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
		try {
      // update the object
      connection = DatabaseManager.getConnection(database, true);
      // Rewrites all three columns of the row with this id. If no row has that id, executeUpdate
      // changes nothing, its count is ignored, and no error is raised.
      statement = connection.prepareStatement("UPDATE " + table() + " SET owner = ?, product = ?, expiration = ? WHERE id = ?");
      statement.setLong(1, object.getOwner().getId());
			statement.setLong(2, object.getProduct().getId());
			statement.setTimestamp(3, new Timestamp(object.getExpiration().getTimestamp()));
      statement.setLong(4, object.getId());
      statement.executeUpdate();

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(null, statement, connection);
		}
	}
		
	@Override
	public void remove(Membership object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
		try {
      // delete the object
      connection = DatabaseManager.getConnection(database, true);
      // Deletes by id alone, ignoring the other fields of the object. A missing row is not
      // reported.
      statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
      statement.setLong(1, object.getId());
      statement.executeUpdate();

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(null, statement, connection);
		}
	}

	@Override
	public Membership get(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {			
			// get the membership
      connection = DatabaseManager.getConnection(database, false);
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();

      // check for result
			if (result.next()) {
			  // read the data
				Membership object = new Membership();
				// Reuses the id argument rather than reading it from the row; the WHERE clause
				// ensures they are equal.
				object.setId(id);
        // Owner and product are rebuilt from stored ids only, with Account given null as its
        // second argument, so their other fields are not loaded here.
        object.setOwner(new Account(result.getLong("owner"), null));
				object.setProduct(new Product(result.getLong("product")));
				// If the expiration column is NULL, getTimestamp returns null, getTime then
				// throws, and the error surfaces as IOException.
				object.setExpiration(new DateTime(result.getTimestamp("expiration").getTime()));
				return object;
			} else {
				// An id with no row gives null, not an exception.
				return null;
			}

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public Membership get(Account owner, Product product) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {			
			// get the membership
      connection = DatabaseManager.getConnection(database, false);
      // Only the first row matching both owner and product is read; any further matches are
      // ignored.
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE owner = ? AND product = ?");
      statement.setLong(1, owner.getId());
			statement.setLong(2, product.getId());
			result = statement.executeQuery();

      // check for result
			if (result.next()) {
			  // read the data
				Membership object = new Membership();
				object.setId(result.getLong("id"));
				// Attaches the caller's owner and product instances directly instead of rebuilding
				// them from the row.
				object.setOwner(owner);
				object.setProduct(product);
				object.setExpiration(new DateTime(result.getTimestamp("expiration").getTime()));
				return object;
			} else {
				return null;
			}

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public MembershipList list(Account owner, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
			// get the list
      connection = DatabaseManager.getConnection(database, false);

      // now lookup the database for a matching entry
      MembershipList list = new MembershipList();
      // Rows come in ascending id order. OFFSET skips start rows and LIMIT caps the rest, so start
      // 20 with limit 10 returns this owner's 21st to 30th rows.
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE owner = ? ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, owner.getId());
      // The binding order follows the placeholders: limit comes before start.
      statement.setLong(2, limit);
      statement.setLong(3, start);
      result = statement.executeQuery();
      while (result.next()) {
				Membership object = new Membership();
				object.setId(result.getLong("id"));
				object.setOwner(owner);
				object.setProduct(new Product(result.getLong("product")));
				object.setExpiration(new DateTime(result.getTimestamp("expiration").getTime()));
				list.add(object);
      }
      // An owner with no rows, or a start past the end, gives an empty list.
      return list;

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public long size(Account owner) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
			// get the size
      connection = DatabaseManager.getConnection(database, false);

      // now lookup the database for a matching entry
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE owner = ?");
      statement.setLong(1, owner.getId());
      result = statement.executeQuery();
      // count(id) always yields exactly one row, even when nothing matches, so next() is not
      // checked; the count is then 0.
      result.next();
      return result.getLong("size");

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public MembershipList list(long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
			// get the list
      connection = DatabaseManager.getConnection(database, false);

      // now lookup the database for a matching entry
      MembershipList list = new MembershipList();
      // Pages over the whole table the same way as the owner list. Each owner is rebuilt from its
      // id, as in get(long).
      statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, limit);
      statement.setLong(2, start);
      result = statement.executeQuery();
      while (result.next()) {
        // read the data
				Membership object = new Membership();
				object.setId(result.getLong("id"));
				object.setOwner(new Account(result.getLong("owner"), null));
				object.setProduct(new Product(result.getLong("product")));
				object.setExpiration(new DateTime(result.getTimestamp("expiration").getTime()));
        list.add(object);
      }
      return list;

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}

	@Override
	public long size() throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
			// get the size
      connection = DatabaseManager.getConnection(database, false);

      // now lookup the database for a matching entry
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
      result = statement.executeQuery();
      // Counts every row with a non-null id. The single aggregate row is always present, so next()
      // needs no check.
      result.next();
      return result.getLong("size");

		} catch (Exception e) {
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}

}
