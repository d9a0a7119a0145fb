/*
 * Stores Ownership records as rows of one SQL table through DatabaseManager, each row tying an
 * owner id and a product id to a long count. setup creates the table from an ownership.xml
 * resource in this class's package, and the other methods expect it to exist. Every data method
 * takes its own connection, runs one prepared statement, and releases its resources in finally.
 * Any failure becomes an IOException that carries the cause. Reads restore owners and products
 * from stored ids, except where the caller's own instances are passed in and reused.
 */
package com.elvovex.lib.cash.product.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.cash.product.model.OwnershipList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.OwnershipDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implements OwnershipDao over one table. Instances hold only names, so calls share no state
 * beyond the database itself.
 */
public class OwnershipSqlDao implements OwnershipDao {

	// ----- members -----

	private String database;
  /**
   * Spliced into each statement through table(), since a placeholder cannot name a table.
   */
  private String table;

  /**
   * Defaults the table name to t_ownership.
   */
  public OwnershipSqlDao(String database) {
    this(database, "t_ownership");
  }
  
  public OwnershipSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }

	@Override
	public void setup() throws IOException {
    try {
      // Turning the package's dots into slashes yields
      // com/elvovex/lib/cash/product/store/sql/ownership.xml as the definition passed to
      // createTable.
      DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/ownership.xml", table);
    } catch (SQLException e) {
      // The cast is needed because initCause returns Throwable.
      throw (IOException)new IOException().initCause(e);
    }
	}

  /**
   * All SQL goes through this accessor, so overriding it in a subclass moves every query to
   * another table.
   */
  public String table() {
    return table;
  }
	
	@Override
	public void create(Ownership object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
      // create the ownership
      connection = DatabaseManager.getConnection(database, true);
			
      // check for specified id
      if (object.getId() > 0) {
        // specified id
        statement = connection.prepareStatement("INSERT INTO " + table() + " (id, owner, product, count ) VALUES (?, ?, ?, ?)");
        // A positive id is written as given. Zero or a negative id means none is assigned yet, and
        // the else branch asks the database to generate one.
        statement.setLong(1, object.getId());
        statement.setLong(2, object.getOwner().getId());
				statement.setLong(3, object.getProduct().getId());
				// The count is stored as a long exactly as the object holds it; nothing here
				// checks its sign or range.
				statement.setLong(4, object.getCount());
        statement.executeUpdate();
      } else {
        // new id
        statement = connection.prepareStatement("INSERT INTO " + table() + " (owner, product, count ) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        statement.setLong(1, object.getOwner().getId());
				statement.setLong(2, object.getProduct().getId());
				statement.setLong(3, object.getCount());
        statement.executeUpdate();

        // retrieve the generated id
        result = statement.getGeneratedKeys();
        result.next();
        // Writes the generated key from column 1 back into the object. If the driver returns no
        // key row, getLong throws and the call ends in IOException.
        object.setId(result.getLong(1));
      }
			
		} catch (Exception e) {
			// Runtime failures, for example a null owner or product, are wrapped in IOException
			// like SQL errors.
			throw (IOException)new IOException().initCause(e);
		} finally {
      // clean up
      DatabaseManager.closeResources(result, statement, connection);
		}
	}
		
	@Override
	public void update(Ownership object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
		try {
      // update the object
      connection = DatabaseManager.getConnection(database, true);
      // Overwrites owner, product and count for the row with this id. An unknown id updates zero
      // rows silently.
      statement = connection.prepareStatement("UPDATE " + table() + " SET owner = ?, product = ?, count = ? WHERE id = ?");
      statement.setLong(1, object.getOwner().getId());
			statement.setLong(2, object.getProduct().getId());
			statement.setLong(3, object.getCount());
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
	public void remove(Ownership object) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
		try {
      // delete the object
      connection = DatabaseManager.getConnection(database, true);
      // Only the id is used. Deleting a row that does not exist is not treated as an error.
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
	public Ownership get(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {			
			// get the ownership
      connection = DatabaseManager.getConnection(database, false);
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();

      // check for result
			if (result.next()) {
			  // read the data
				Ownership object = new Ownership();
				// The id argument is reused, since the WHERE clause guarantees the row has it.
				object.setId(id);
        // Builds the Account from its stored id with null as the second argument, and the Product
        // from its id alone.
        object.setOwner(new Account(result.getLong("owner"), null));
				object.setProduct(new Product(result.getLong("product")));
				// getLong returns 0 for a NULL count column, so a NULL count and a zero count read
				// back the same.
				object.setCount(result.getLong("count"));
				return object;
			} else {
				// A missing id gives null rather than an exception.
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
	public Ownership get(Account owner, Product product) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {			
			// get the ownership
      connection = DatabaseManager.getConnection(database, false);
      // Reads only the first row matching owner and product; any further rows are ignored.
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE owner = ? AND product = ?");
      statement.setLong(1, owner.getId());
			statement.setLong(2, product.getId());
			result = statement.executeQuery();

      // check for result
			if (result.next()) {
			  // read the data
				Ownership object = new Ownership();
				object.setId(result.getLong("id"));
				object.setOwner(owner);
				// The instances passed in are attached as they are, not rebuilt.
				object.setProduct(product);
				object.setCount(result.getLong("count"));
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
	public OwnershipList list(Account owner, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
			// get the list
      connection = DatabaseManager.getConnection(database, false);

      // now lookup the database for a matching entry
      OwnershipList list = new OwnershipList();
      // Ascending id order makes the paging stable. OFFSET skips start rows and LIMIT caps the
      // rest, so start 0 with limit 5 returns this owner's first five rows.
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE owner = ? ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, owner.getId());
      statement.setLong(2, limit);
      // start binds the third placeholder (OFFSET) after limit, matching the placeholder order in
      // the SQL.
      statement.setLong(3, start);
      result = statement.executeQuery();
      while (result.next()) {
        // read the data
				Ownership object = new Ownership();
				object.setId(result.getLong("id"));
				object.setOwner(owner);
				object.setProduct(new Product(result.getLong("product")));
				object.setCount(result.getLong("count"));
				list.add(object);
      }
      // No matching rows gives an empty list, not null.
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
      // The aggregate always returns one row, so next() is safe unchecked; an owner with no rows
      // gives 0.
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
	public OwnershipList list(long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
		try {
			// get the list
      connection = DatabaseManager.getConnection(database, false);

      // now lookup the database for a matching entry
      OwnershipList list = new OwnershipList();
      // Same ordering and paging as the owner list, but across all owners.
      statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, limit);
      statement.setLong(2, start);
      result = statement.executeQuery();
      while (result.next()) {
        // read the data
				Ownership object = new Ownership();
				object.setId(result.getLong("id"));
				// The owner comes only from its stored id here, because no Account is supplied.
				object.setOwner(new Account(result.getLong("owner"), null));
				object.setProduct(new Product(result.getLong("product")));
				object.setCount(result.getLong("count"));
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
      // Counts every row with a non-null id. The single result row is always present.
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
