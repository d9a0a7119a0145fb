/*
 * Stores asset records in one SQL table, named in the constructor or defaulting to t_asset. Each
 * method opens its own connection through DatabaseManager, runs one or two prepared statements,
 * and maps rows to AssetInfo (metadata and picture) or AssetArchive (the payload bytes). The
 * finally block of each method hands the result, statement and connection to
 * DatabaseManager.closeResources, and any exception is rethrown as an IOException carrying it as
 * cause. Metadata reads never load the payload column; they read the separately stored
 * payload_size instead. setup creates the table from an asset.xml descriptor found under this
 * package's resource path.
 */
package com.elvovex.lib.data.asset.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.asset.model.AssetSort;
import com.elvovex.lib.data.asset.store.AssetDao;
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
 * Manages the data access storage as an SQL database.
 */
public class AssetSqlDao implements AssetDao {
  
  /**
   * Database identifier handed to DatabaseManager for every connection and for table creation.
   */
  private String database;
  /**
   * Concatenated straight into every SQL string rather than bound as a parameter, because a table
   * name cannot be a ? placeholder; it has to be a plain SQL identifier.
   */
  private String table;
  
  /**
   * Uses the default table name t_asset.
   */
  public AssetSqlDao(String database) {
    this(database, "t_asset");
  }
  
  public AssetSqlDao(String database, String table) {
    this.database = database;
    this.table = table;
  }
  
  /**
   * The descriptor path comes from the package name with dots turned into slashes, here
   * com/elvovex/lib/data/asset/store/sql/asset.xml. It is passed to createTable together with the
   * database and table name. An SQLException is rethrown as an IOException.
   */
  @Override
  public void setup() throws IOException {
    try {
      // database table
      DatabaseManager.createTable(
        database,
        this.getClass().getPackage().getName().replace('.', '/') + "/asset.xml",
        table
      );
    } catch (SQLException exception) {
      // initCause returns Throwable, so the result is cast back to IOException. The SQLException
      // stays reachable as the cause.
      throw (IOException)new IOException().initCause(exception);
    }
  }

  /**
   * Read by every query builder below, so the table name in the SQL always matches the constructor
   * argument.
   */
  public String table() {
    return table;
  }
  
  /**
   * First a case-insensitive name check, then one INSERT. If info already has a positive id, that
   * id is written explicitly. Otherwise the database generates one, and it is copied back into
   * both info and archive. Writing methods open the connection with true as the second argument;
   * reading methods pass false.
   */
  @Override
  public void create(AssetInfo info, AssetArchive archive) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, true);
      
      // name check & case insensitive
      statement = connection.prepareStatement("SELECT id FROM " + table() + " WHERE LOWER(name) = ?");
      // Both sides are lowercased, so "Alpha" collides with an existing "ALPHA", since both
      // compare as "alpha". A null name fails here with a NullPointerException, which reaches the
      // caller wrapped in an IOException.
      statement.setString(1, info.getName().toLowerCase());
      result = statement.executeQuery();
      
      // check
      if (result.next()) {
        // Thrown inside the try, so the caller receives an IOException whose cause is this
        // IllegalArgumentException and its message key.
        throw new IllegalArgumentException("error.NameAlreadyTaken[i18n]: The name is already taken.");
      }
      
      // set id?
      if (info.getId() > 0) {
        // create with id
        statement = connection.prepareStatement(
          "INSERT INTO " + table() + 
          " (id, name, owner, enabled, description, picture_remote, picture_local, website, parameters, cond, version, date_time, payload_size, payload )"+
          " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
          Statement.RETURN_GENERATED_KEYS
        );
        // Parameter indices follow the column list exactly, id first, for 14 placeholders in
        // total.
        statement.setLong(1, info.getId());
        statement.setString(2, info.getName());
        statement.setLong(3, info.getOwner().getId());
        statement.setBoolean(4, info.isEnabled());
        statement.setString(5, info.getDescription());
        
        // remote or local picture?
        Picture picture = info.getPicture();
        // A picture occupies only one of the two columns and the other is set to null. The read
        // methods use this to rebuild the right picture type.
        if (picture == null) {
          // no picture...
          statement.setString(6,  null);
          statement.setBlob(7, (Blob)null);
        } else if (picture instanceof RemotePicture) {
          // picture is remote
          statement.setString(6, ((RemotePicture)picture).getPath());
          statement.setBlob(7, (Blob)null);
        } else if (picture instanceof LocalPicture) {
          // picture is local
          statement.setString(6, null);
          // The local picture's bytes go into picture_local as a SerialBlob.
          statement.setBlob(7, new SerialBlob(((LocalPicture)picture).getPayload()));
        }
        
        statement.setString(8, info.getWebsite());
        statement.setString(9, info.getParameters());
        // The condition bit group is stored as a plain int; the filter queries test it with
        // BITAND.
        statement.setInt(10, info.getCondition().getBits());
        statement.setString(11, info.getVersion().getString());
        // DateTime is stored through its millisecond timestamp. The read methods rebuild it from
        // Timestamp.getTime, so it round-trips at the precision the column keeps.
        statement.setTimestamp(12, new Timestamp(info.getDateTime().getTimestamp()));
        // payload_size is stored beside the blob so that listings and size sorting work without
        // loading the payload. A null payload is stored as size 0 and a null blob.
        statement.setLong(13, (archive.getPayload() == null) ? 0 : archive.getPayload().length);
        statement.setBlob(14, (archive.getPayload() == null) ? null : new SerialBlob(archive.getPayload()));
        // execute
        statement.executeUpdate();
      } else {
        // create, without id
        statement = connection.prepareStatement(
          "INSERT INTO " + table() + 
            " (name, owner, enabled, description, picture_remote, picture_local, website, parameters, cond, version, date_time, payload_size, payload )"+
            " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
          Statement.RETURN_GENERATED_KEYS
        );
        // Same values as the branch above, each moved down one index because id is left out of the
        // column list.
        statement.setString(1, info.getName());
        statement.setLong(2, info.getOwner().getId());
        statement.setBoolean(3, info.isEnabled());
        statement.setString(4, info.getDescription());
        
        // remote or local picture?
        Picture picture = info.getPicture();
        if (picture == null) {
          // no picture...
          statement.setString(5,  null);
          statement.setBlob(6, (Blob)null);
        } else if (picture instanceof RemotePicture) {
          // picture is remote
          statement.setString(5, ((RemotePicture)picture).getPath());
          statement.setBlob(6, (Blob)null);
        } else if (picture instanceof LocalPicture) {
          // picture is local
          statement.setString(5, null);
          statement.setBlob(6, new SerialBlob(((LocalPicture)picture).getPayload()));
        }
        
        statement.setString(7, info.getWebsite());
        statement.setString(8, info.getParameters());
        statement.setInt(9, info.getCondition().getBits());
        statement.setString(10, info.getVersion().getString());
        statement.setTimestamp(11, new Timestamp(info.getDateTime().getTimestamp()));
        statement.setLong(12, (archive.getPayload() == null) ? 0 : archive.getPayload().length);
        statement.setBlob(13, (archive.getPayload() == null) ? null : new SerialBlob(archive.getPayload()));
        // execute 
        statement.executeUpdate();
        
        // get auto-generated id
        result = statement.getGeneratedKeys();
        // The single inserted row yields one key row, and its first column is the generated id.
        result.next();
        // The generated id is written back into info, so after create the caller's object carries
        // its stored id.
        info.setId(result.getLong(1));
        
        // save id also into archive asset
        archive.setId(info.getId());
      }
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Rewrites every column of the row whose id matches info, payload included. A null archive
   * payload therefore clears the stored blob and sets the size to 0. If no row has that id, the
   * UPDATE changes nothing and no error is raised, because the update count is ignored.
   */
  @Override
  public void update(AssetInfo info, AssetArchive archive) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, true);
      
      // name check & case insensitive
      statement = connection.prepareStatement("SELECT id FROM " + table() + " WHERE LOWER(name) = ?");
      statement.setString(1, info.getName().toLowerCase());
      result = statement.executeQuery();
      
      // check
      if (result.next()) {
        // Only a different row holding the name blocks the update, so an asset can keep or re-case
        // its own name. Example: asset 7 renamed from "Map" to "map" finds id 7 and passes. If id
        // 9 holds "MAP", the update fails. Only the first matching row is examined.
        if (result.getLong("id") != info.getId()) {
          throw new IllegalArgumentException("error.NameAlreadyTaken[i18n]: The name is already taken.");
        }
      }
      
      // update
      statement = connection.prepareStatement(
        "UPDATE " + table() + 
        " SET name = ?, owner = ?, enabled = ?, description = ?, picture_remote = ?, picture_local = ?, website = ?, parameters = ?, cond = ?, version = ?, date_time = ?, payload_size = ?, payload = ?"+
        " WHERE id = ?"
      );
      statement.setString(1, info.getName());
      statement.setLong(2, info.getOwner().getId());
      statement.setBoolean(3, info.isEnabled());
      statement.setString(4, info.getDescription());
      
      // remote or local picture?
      Picture picture = info.getPicture();
      if (picture == null) {
        // no picture...
        statement.setString(5,  null);
        statement.setBlob(6, (Blob)null);
      } else if (picture instanceof RemotePicture) {
        // picture is remote
        statement.setString(5, ((RemotePicture)picture).getPath());
        statement.setBlob(6, (Blob)null);
      } else if (picture instanceof LocalPicture) {
        // picture is local
        statement.setString(5, null);
        statement.setBlob(6, new SerialBlob(((LocalPicture)picture).getPayload()));
      }
      
      statement.setString(7, info.getWebsite());
      statement.setString(8, info.getParameters());
      statement.setInt(9, info.getCondition().getBits());
      statement.setString(10, info.getVersion().getString());
      statement.setTimestamp(11, new Timestamp(info.getDateTime().getTimestamp()));
      statement.setLong(12, (archive.getPayload() == null) ? 0 : archive.getPayload().length);
      statement.setBlob(13, (archive.getPayload() == null) ? null : new SerialBlob(archive.getPayload()));
      // The id is bound last because it fills the WHERE placeholder, which comes after the 13 SET
      // placeholders.
      statement.setLong(14, info.getId());
      // execute 
      statement.executeUpdate();
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Deleting an id that does not exist affects no rows and raises no error. No result set is
   * opened, so null is passed for it to closeResources.
   */
  @Override
  public void delete(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, true);
      
      // delete...
      statement = connection.prepareStatement(
        "DELETE FROM " + table() +
        " WHERE id = ?"
      );
      statement.setLong(1, id);
      statement.executeUpdate();  // execute
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(null, statement, connection);
    }
  }
  
  /**
   * Reads only the payload column, so the metadata is never loaded here. Returns null when no row
   * has the id.
   */
  @Override
  public AssetArchive data(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);

      // model
      statement = connection.prepareStatement("SELECT payload FROM " + table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();

      // exists?
      if (result.next()) {
        AssetArchive object = new AssetArchive();
        object.setId(id);
        Blob blob = result.getBlob("payload");
        // Blob positions are 1-based, so getBytes(1, length) reads the whole blob. The length is
        // cast to int, which limits the read to int range. A null or zero-length blob gives an
        // archive with a null payload rather than an empty array.
        object.setPayload(((blob == null) || (blob.length() <= 0)) ? null : blob.getBytes(1, (int)blob.length()));
        return object;  // OK, got it!
      } else {
        return null;  // does not exist
      }
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Same as the id lookup, but the id is read from the row. The name is compared with a plain =
   * and no LOWER, unlike the checks in create and update, so whether case matters depends on the
   * column's collation.
   */
  @Override
  public AssetArchive data(String name) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);

      // model
      statement = connection.prepareStatement("SELECT id,payload FROM " + table() + " WHERE name = ?");
      statement.setString(1, name);
      result = statement.executeQuery();

      // exists?
      if (result.next()) {
        AssetArchive object = new AssetArchive();
        object.setId(result.getLong("id"));
        Blob blob = result.getBlob("payload");
        object.setPayload(((blob == null) || (blob.length() <= 0)) ? null : blob.getBytes(1, (int)blob.length()));
        return object;  // OK, got it!
      } else {
        return null;  // does not exist
      }
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }

  /**
   * Loads all metadata columns except payload. The size comes from payload_size. Returns null when
   * no row matches.
   */
  @Override
  public AssetInfo info(long id) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);

      // model
      statement = connection.prepareStatement("SELECT name,owner,enabled,description,picture_remote,picture_local,website,parameters,cond,version,date_time,payload_size FROM " + table() + " WHERE id = ?");
      statement.setLong(1, id);
      result = statement.executeQuery();

      // exists?
      if (result.next()) {
        AssetInfo object = new AssetInfo();
        object.setId(id);
        object.setName(result.getString("name"));
        // Only the owner's id is stored. The Account is built from that id with null as its other
        // constructor argument.
        object.setOwner(new Account(result.getLong("owner"), null));
        object.setEnabled(result.getBoolean("enabled"));
        object.setDescription(result.getString("description"));
        
        // remote or local picture?
        Blob pictureBlob = result.getBlob("picture_local");
        // The local blob is checked first, so if both columns held values the local picture would
        // win. An empty blob counts as absent and falls through to the remote path.
        if ((pictureBlob != null) && (pictureBlob.length() > 0)) {
          LocalPicture picture = new LocalPicture();
          // The picture takes the asset's id, not an id of its own.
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
        object.setParameters(result.getString("parameters"));
        // The stored int is rebuilt into a BitGroup, and the version text is parsed again by the
        // Version constructor.
        object.setCondition(new BitGroup(result.getInt("cond")));
        object.setVersion(new Version(result.getString("version")));
        // A null date_time would throw a NullPointerException here, which reaches the caller as an
        // IOException.
        object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
        object.setSize(result.getLong("payload_size"));
        return object;  // OK, got it!
      } else {
        return null;  // does not exist
      }
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Same row mapping as the id lookup, but the id comes from the row. The name match is a plain =
   * with no LOWER.
   */
  @Override
  public AssetInfo info(String name) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);

      // model
      statement = connection.prepareStatement("SELECT id,name,owner,enabled,description,picture_remote,picture_local,website,parameters,cond,version,date_time,payload_size FROM " + table() + " WHERE name = ?");
      statement.setString(1, name);
      result = statement.executeQuery();

      // exists?
      if (result.next()) {
        AssetInfo object = new AssetInfo();
        object.setId(result.getLong("id"));
        object.setName(result.getString("name"));
        object.setOwner(new Account(result.getLong("owner"), null));
        object.setEnabled(result.getBoolean("enabled"));
        object.setDescription(result.getString("description"));
        
        // remote or local picture?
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
        object.setParameters(result.getString("parameters"));
        object.setCondition(new BitGroup(result.getInt("cond")));
        object.setVersion(new Version(result.getString("version")));
        object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
        object.setSize(result.getLong("payload_size"));
        return object;  // OK, got it!
      } else {
        return null;  // does not exist
      }
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Fetches metadata for a set of ids with one IN query. An empty list returns an empty result
   * without any query, leaving statement and result null for closeResources. Ids that match no row
   * are skipped, and the query sets no order, so rows need not follow the order of ids.
   */
  @Override
  public AssetInfoList list(LongList ids) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);
      
      AssetInfoList list = new AssetInfoList();
      if (ids.size() > 0) {
        // prepare the parameter listing '?,...'
        StringBuilder builder = new StringBuilder();
        builder.append('?');
        // Starts at 1 because the first ? is already appended. For example, 3 ids build "?,?,?".
        for (int i = 1; i < ids.size(); i++) {
          builder.append(',').append('?');
        }
        
        // create the prepared statement
        statement = connection.prepareStatement(
          "SELECT id,name,owner,enabled,description,picture_remote,picture_local,website,parameters,cond,version,date_time,payload_size " +
          "FROM " + table() + " " +
          "WHERE id IN (" + builder.toString() + ")"
        );
        
        // add ids as parameters
        for (int i = 0; i < ids.size(); i++) {
          // JDBC parameters are 1-based, so the id at list position i fills placeholder i + 1.
          statement.setLong(i + 1, ids.get(i));
        }
        
        // fetch...
        result = statement.executeQuery();
        while (result.next()) {
          AssetInfo object = new AssetInfo();
          object.setId(result.getLong("id"));
          object.setName(result.getString("name"));
          object.setOwner(new Account(result.getLong("owner"), null));
          object.setEnabled(result.getBoolean("enabled"));
          object.setDescription(result.getString("description"));
          
          // remote or local picture?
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
          object.setParameters(result.getString("parameters"));
          object.setCondition(new BitGroup(result.getInt("cond")));
          object.setVersion(new Version(result.getString("version")));
          object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
          object.setSize(result.getLong("payload_size"));
          list.add(object);
        }
      }
      return list;  // OK, here's the list!
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Builds an optional ORDER BY from the sort and an optional WHERE from the filter, then pages
   * with LIMIT and OFFSET. The placeholders are bound afterwards in the same order their clauses
   * were appended, so the building and binding sections must change together.
   */
  @Override
  public AssetInfoList list(AssetFilter filter, long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false); 
      
      // order clause
      String orderClause = "";
      // A null sort, or a value not listed, leaves out ORDER BY, so row order is up to the
      // database. Each clause ends with a space so the strings concatenate into valid SQL.
      if (filter.getSort() != null) {
        AssetSort sort = filter.getSort();
        if (sort == AssetSort.DATE_TIME) {
          orderClause = "ORDER BY date_time DESC ";
        } else if (sort == AssetSort.NAME) {
          orderClause = "ORDER BY name ASC ";
        } else if (sort == AssetSort.SIZE_INC) {
          orderClause = "ORDER BY payload_size ASC ";
        } else if (sort == AssetSort.SIZE_DEC) {
          orderClause = "ORDER BY payload_size DESC ";
        }
      }
      
      // query constraints
      String whereClause = "";
      BitGroup conditionMask = filter.getConditionMask();
      BitGroup conditionSet = filter.getConditionSet();
      // Mask and set together give BITAND(cond, mask) = set. For example, mask 6 and set 2 match
      // cond 3 (3&6=2) but not cond 7 (7&6=6). A mask alone matches when any masked bit is set, so
      // mask 6 matches cond 4. A set alone requires cond to equal it exactly.
      if (conditionMask != null) {
        // whereClause is still empty at this point, so this always starts with WHERE. Later
        // conditions find it non-empty and prepend AND.
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        if (conditionSet != null) {
          // mask & set
          whereClause = whereClause + "BITAND(cond, ?) = ? ";
        } else {
          // mask only
          whereClause = whereClause + "BITAND(cond, ?) > 0 ";
        }
      } else if (conditionSet != null) {
        // set only
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        whereClause = whereClause + "cond = ? ";
      }
      
      // The owner test uses only the Account's id. The owner and enabled conditions are joined
      // with AND to whatever came before.
      if (filter.getOwner() != null) {
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        whereClause = whereClause + "owner = ? ";
      }
      
      if (filter.getEnabled() != null) {
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        whereClause = whereClause + "enabled = ? ";
      }

      AssetInfoList list = new AssetInfoList();
      // LIMIT comes before OFFSET in the text, so the limit value is bound before start.
      statement = connection.prepareStatement(
        "SELECT id,name,owner,enabled,description,picture_remote,picture_local,website,parameters,cond,version,date_time,payload_size " +
        "FROM " + table() + " " +
        whereClause +
        orderClause +
        "LIMIT ? OFFSET ?"
      );
      
      // add constraints as parameters
      int index = 1;
      // index moves forward only for clauses that were actually appended. The binding order is
      // mask, set, owner, enabled, limit, start. With mask and set both present, the two
      // placeholders of BITAND(cond, ?) = ? receive mask then set. With set alone, its value fills
      // cond = ?.
      if (conditionMask != null) {statement.setInt(index++, conditionMask.getBits());}
      if (conditionSet != null) {statement.setInt(index++, conditionSet.getBits());}
      if (filter.getOwner() != null) {statement.setLong(index++, filter.getOwner().getId());}
      if (filter.getEnabled() != null) {statement.setBoolean(index++, filter.getEnabled());}
      // start is an offset from zero. For example, start 20 with limit 10 returns rows 21 to 30 in
      // sort order.
      statement.setLong(index++, limit);
      statement.setLong(index++, start);
      
      // fetch...
      result = statement.executeQuery();
      while (result.next()) {
        AssetInfo object = new AssetInfo();
        object.setId(result.getLong("id"));
        object.setName(result.getString("name"));
        object.setOwner(new Account(result.getLong("owner"), null));
        object.setEnabled(result.getBoolean("enabled"));
        object.setDescription(result.getString("description"));
        
        // remote or local picture?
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
        object.setParameters(result.getString("parameters"));
        object.setCondition(new BitGroup(result.getInt("cond")));
        object.setVersion(new Version(result.getString("version")));
        object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
        object.setSize(result.getLong("payload_size"));
        list.add(object);
      }
      return list;  // OK, here's the list!
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Counts the rows list(filter, start, limit) would page through. It builds the same WHERE clause
   * and binds the same parameters, without order or paging, so the two methods must stay in step
   * for page counts to match.
   */
  @Override
  public long size(AssetFilter filter) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false); 
      
      // query constraints
      String whereClause = "";
      BitGroup conditionMask = filter.getConditionMask();
      BitGroup conditionSet = filter.getConditionSet();
      if (conditionMask != null) {
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        if (conditionSet != null) {
          // mask & set
          whereClause = whereClause + "BITAND(cond, ?) = ? ";
        } else {
          // mask only
          whereClause = whereClause + "BITAND(cond, ?) > 0 ";
        }
      } else if (conditionSet != null) {
        // set only
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        whereClause = whereClause + "cond = ? ";
      }
      
      if (filter.getOwner() != null) {
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        whereClause = whereClause + "owner = ? ";
      }
      
      if (filter.getEnabled() != null) {
        if (whereClause.length() > 0) {whereClause = whereClause + "AND ";} else {whereClause = "WHERE ";}
        whereClause = whereClause + "enabled = ? ";
      }

      statement = connection.prepareStatement(
        "SELECT count(id) AS size " +
        "FROM " + table() + " " +
        whereClause
      );
      
      // add constraints as parameters
      int index = 1;
      if (conditionMask != null) {statement.setInt(index++, conditionMask.getBits());}
      if (conditionSet != null) {statement.setInt(index++, conditionSet.getBits());}
      if (filter.getOwner() != null) {statement.setLong(index++, filter.getOwner().getId());}
      if (filter.getEnabled() != null) {statement.setBoolean(index++, filter.getEnabled());}
      
      // fetch...
      result = statement.executeQuery();
      // An aggregate count with no GROUP BY returns exactly one row, so next() succeeds. The count
      // is 0 when nothing matches.
      result.next();
      return result.getLong("size");
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Pages over all assets, newest date_time first, with the same LIMIT and OFFSET binding as the
   * filtered listing.
   */
  @Override
  public AssetInfoList list(long start, long limit) throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);
      
      AssetInfoList list = new AssetInfoList();
      statement = connection.prepareStatement(
        "SELECT id,name,owner,enabled,description,picture_remote,picture_local,website,parameters,cond,version,date_time,payload_size " +
        "FROM " + table() + " " +
        "ORDER BY date_time DESC " +
        "LIMIT ? OFFSET ?"
      );
      statement.setLong(1, limit);
      statement.setLong(2, start);
      
      // fetch...
      result = statement.executeQuery();
      while (result.next()) {
        AssetInfo object = new AssetInfo();
        object.setId(result.getLong("id"));
        object.setName(result.getString("name"));
        object.setOwner(new Account(result.getLong("owner"), null));
        object.setEnabled(result.getBoolean("enabled"));
        object.setDescription(result.getString("description"));
        
        // remote or local picture?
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
        object.setParameters(result.getString("parameters"));
        object.setCondition(new BitGroup(result.getInt("cond")));
        object.setVersion(new Version(result.getString("version")));
        object.setDateTime(new DateTime(result.getTimestamp("date_time").getTime()));
        object.setSize(result.getLong("payload_size"));
        list.add(object);
      }
      return list;  // OK, here's the list!
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
  /**
   * Counts every row in the table. The single aggregate row is read the same way as in the
   * filtered count.
   */
  @Override
  public long size() throws IOException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet result = null;
    try {
      // open connection
      connection = DatabaseManager.getConnection(database, false);

      statement = connection.prepareStatement(
        "SELECT count(id) AS size " +
        "FROM " + table()
      );
      
      // fetch...
      result = statement.executeQuery();
      result.next();
      return result.getLong("size");
    } catch (Exception exception) {
      throw (IOException)new IOException().initCause(exception);
    } finally {
      DatabaseManager.closeResources(result, statement, connection);
    }
  }
  
}
