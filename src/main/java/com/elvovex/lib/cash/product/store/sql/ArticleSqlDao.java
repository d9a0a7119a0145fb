/*
 * Stores Article rows in one SQL table, t_article unless the caller names another, and maps them
 * to and from Article objects. Each method opens its own connection from DatabaseManager, runs one
 * prepared statement and closes the result set, statement and connection in finally, so the
 * database and table names are the only state kept between calls. setup creates the table from the
 * packaged schema, and the other methods assume it exists. Every SQL or runtime failure reaches
 * callers as an IOException whose cause is the original exception.
 */
package com.elvovex.lib.cash.product.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.ArticleList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.ArticleDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * An article SQL database store.
 */
public class ArticleSqlDao implements ArticleDao {
  
  // database SQL name
  private String database;
  
  // the table in the database
  private String table;

  public ArticleSqlDao(String database) {
  	this(database, "t_article");
  }
  
  public ArticleSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }
  
  public void setup() throws IOException { 
    try {
      // The schema file is looked up by package path, e.g.
      // "com/elvovex/lib/cash/product/store/sql/article.xml", so moving this class means
      // moving that file too.
      DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/article.xml", table);
    } catch (SQLException e) {
      // initCause returns Throwable, so the cast is needed to rethrow it as the declared
      // IOException with the SQL error kept as its cause.
      throw (IOException) new IOException().initCause(e);
    }
  }
  
  /**
   * Every statement splices this name into its SQL by concatenation, because placeholders bind
   * only values and not table names; the name must therefore be a valid SQL identifier.
   */
  public String table() {
    return table;
  }

  public void create(Article object) throws IOException { 
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;

    try {    
      // connect
      connection = DatabaseManager.getConnection(database, true);

      // create
      if (object.getId() > 0) {
        // A positive id is inserted as given, so the object keeps that id and no generated key is
        // read back.
        statement = connection.prepareStatement("INSERT INTO " + table() + " (id, title, product, product_upgrade, price, expiration, count, duration ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        statement.setLong(1, object.getId());
        statement.setString(2, object.getTitle());
        statement.setLong(3, object.getProduct().getId());
        // A missing upgrade is stored as 0, and the read methods turn 0 back into null, so an
        // upgrade product whose id is 0 would read back as no upgrade.
        statement.setLong(4, object.getUpgrade() == null ? 0 : object.getUpgrade().getId());
        statement.setInt(5, object.getPrice());
        // DateTime is converted through its timestamp value into a JDBC Timestamp; a null
        // expiration becomes SQL NULL.
        statement.setTimestamp(6, object.getExpiration() == null ? null : new Timestamp(object.getExpiration().getTimestamp()));
        statement.setLong(7, object.getCount());
        statement.setLong(8, object.getDuration());
        statement.executeUpdate();
      } else {
        // For an id of 0 or below, the id column is left out and the driver is asked to return the
        // key the database generates.
        statement = connection.prepareStatement("INSERT INTO " + table() + " (title, product, product_upgrade, price, expiration, count, duration ) VALUES (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        statement.setString(1, object.getTitle());
        statement.setLong(2, object.getProduct().getId());
        statement.setLong(3, object.getUpgrade() == null ? 0 : object.getUpgrade().getId());
        statement.setInt(4, object.getPrice());
        statement.setTimestamp(5, object.getExpiration() == null ? null : new Timestamp(object.getExpiration().getTimestamp()));
        statement.setLong(6, object.getCount());
        statement.setLong(7, object.getDuration());
        statement.executeUpdate();
        result = statement.getGeneratedKeys();
        // If the driver returns no key row, getLong throws and the object keeps its old id.
        result.next();
        // Writes the generated id back, so the same object can then be passed to update or remove.
        object.setId(result.getLong(1));
      }
    } catch (Exception e) {
      // Catching Exception also wraps runtime errors, such as a NullPointerException from an
      // Article whose product is null, into the IOException.
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  public void update(Article object) throws IOException { 
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    
    try {    
      // connect
      connection = DatabaseManager.getConnection(database, true);
      
      // update
      statement = connection.prepareStatement("UPDATE " + table() + " SET title = ?, product = ?, product_upgrade = ?, price = ?, expiration = ?, count = ?, duration = ? WHERE id = ?");
      // Parameters follow the column order in the SQL, with the id last because it is in the WHERE
      // clause. An id that matches no row updates nothing and raises no error.
      statement.setString(1, object.getTitle());
      statement.setLong(2, object.getProduct().getId());
      statement.setLong(3, object.getUpgrade() == null ? 0 : object.getUpgrade().getId());
      statement.setInt(4, object.getPrice());
      statement.setTimestamp(5, object.getExpiration() == null ? null : new Timestamp(object.getExpiration().getTimestamp()));
      statement.setLong(6, object.getCount());
      statement.setLong(7, object.getDuration());
      statement.setLong(8, object.getId());
      statement.executeUpdate();
    } catch (Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  public void remove(Article object) throws IOException { 
    Connection connection = null;
    PreparedStatement statement = null;
    
    try {    
      // connect
      connection = DatabaseManager.getConnection(database, true);
      
      // delete
      statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
      // Only the id is used; the object's other fields are ignored.
      statement.setLong(1, object.getId());
      statement.executeUpdate();
    } catch (Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      // No result set is opened here, so null is passed in its place.
      DatabaseManager.closeResources(null, statement, connection);
    }
  }

  public Article get(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    // Declared outside the try so it can be returned after finally has closed the resources.
    Article object;

    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();

      // query single result
      if (!result.next()) {
        // Returning inside try still runs finally, so resources are closed when no row matches.
        return null;
      }
      object = new Article();
      // The id comes from the argument rather than the row, because the WHERE clause makes them
      // equal.
      object.setId(id);
      object.setTitle(result.getString("title"));
      // Product and upgrade are built from stored ids only; no query loads their other fields
      // here.
      object.setProduct(new Product(result.getLong("product")));
      object.setUpgrade(result.getLong("product_upgrade") == 0 ? null : new Product(result.getLong("product_upgrade")));
      object.setPrice(result.getInt("price"));
      object.setExpiration(result.getTimestamp("expiration") == null ? null : new DateTime(result.getTimestamp("expiration").getTime()));
      object.setCount(result.getLong("count"));
      object.setDuration(result.getLong("duration"));
    } catch (Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }

    return object;
  }

  /**
   * Pages through one product's articles by ascending id, with LIMIT taking limit and OFFSET
   * taking start: start 20 and limit 10 returns the 21st to 30th article. Each article receives
   * the passed product instance itself rather than a new Product.
   */
  @Override
  public ArticleList list(Product product, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;

    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      ArticleList list = new ArticleList();

      // query
      statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE product = ? ORDER BY id ASC LIMIT ? OFFSET ?");
      statement.setLong(1, product.getId());
      statement.setLong(2, limit);
      statement.setLong(3, start);
      result = statement.executeQuery();

      // An empty page, such as a start past the last row, yields an empty list rather than null.
      while (result.next()) {
        Article object = new Article();
        object.setId(result.getLong("id"));
        object.setTitle(result.getString("title"));
        object.setProduct(product);
        object.setUpgrade(result.getLong("product_upgrade") == 0 ? null : new Product(result.getLong("product_upgrade")));
        object.setPrice(result.getInt("price"));
        object.setExpiration(result.getTimestamp("expiration") == null ? null : new DateTime(result.getTimestamp("expiration").getTime()));
        object.setCount(result.getLong("count"));
        object.setDuration(result.getLong("duration"));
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
   * Counts the product's articles; with a size of 25 and a limit of 10, pages start at 0, 10 and
   * 20.
   */
  @Override
  public long size(Product product) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;

    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // query
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE product = ? ");
      statement.setLong(1, product.getId());
      result = statement.executeQuery();

      // result
      result.next();
      // An aggregate count always yields one row, so next needs no check, and a product with no
      // articles gives 0.
      return result.getLong("size");
    } catch (Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Uses the same paging as the per-product version but over the whole table; each article gets a
   * new Product built from its stored product id.
   */
  public ArticleList list(long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);
      
      ArticleList list = new ArticleList();
      
      // query
      statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
      // limit fills the first placeholder and start the second, matching LIMIT before OFFSET in
      // the SQL, which is the reverse of the parameter order.
      statement.setLong(1, limit);
      statement.setLong(2, start);
      result = statement.executeQuery();
      
      while (result.next()) {
        Article object = new Article();
        object.setId(result.getLong("id"));
        object.setTitle(result.getString("title"));
        object.setProduct(new Product(result.getLong("product")));
        object.setUpgrade(result.getLong("product_upgrade") == 0 ? null : new Product(result.getLong("product_upgrade")));
        object.setPrice(result.getInt("price"));
        object.setExpiration(result.getTimestamp("expiration") == null ? null : new DateTime(result.getTimestamp("expiration").getTime()));
        object.setCount(result.getLong("count"));
        object.setDuration(result.getLong("duration"));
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
   * Counts every row in the table regardless of product.
   */
  public long size() throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    
    try {
      // connect
      connection = DatabaseManager.getConnection(database, false);

      // query
      statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
      result = statement.executeQuery();

      // result
      result.next();
      return result.getLong("size");
    } catch (Exception e) {
      throw (IOException) new IOException().initCause(e);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

}
