/*
 * Stores named qualities in one SQL table with columns id and name, keeping names unique
 * regardless of case. create and update first query for a clashing name on the same connection and
 * only then write; a clash raises IllegalArgumentException, which the shared catch turns into an
 * IOException whose cause carries the message key. Lookups build Quality objects from id and name,
 * and lists come either as id-ordered pages or as a batch fetched by ids. Each call opens and
 * closes its own connection.
 */
package com.elvovex.lib.data.value.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.data.value.store.QualityDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QualitySqlDao implements QualityDao {

    /**
     * Passed to DatabaseManager to choose the connection.
     */
    private String database;
    /**
     * Table name concatenated into every statement; defaults to t_quality.
     */
    private String table;


    public QualitySqlDao(String database) {
        this(database, "t_quality");
    }

    public QualitySqlDao(String database, String table) {
        super();
        this.database = database;
        this.table = table;
    }

    public void setup() throws IOException {
        try {
            // The path follows the runtime class's package, giving
            // com/elvovex/lib/data/value/store/sql/quality.xml for this class.
            DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/quality.xml", table);
        } catch (SQLException ex) {
            throw (IOException) new IOException().initCause(ex);
        }
    }

    public String table() {
        return table;
    }

    public void create(Quality object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, true);
            // check the name is not taken
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(name) = ?");
            statement.setString(1, object.getName().toLowerCase());
            result = statement.executeQuery();
            if (result.next()) {
                // Thrown inside the try, so the catch below wraps it; callers get an IOException
                // and find this message through getCause().
                throw new IllegalArgumentException("error.AwardNameAlreadyTaken[i18n]: The award name is already taken.");
            }
            // create the award
            if (object.getId()>0) {
                // insert with set id
                statement = connection.prepareStatement("INSERT INTO " + table() + " (id, name ) VALUES (?, ?)");
                statement.setLong(1, object.getId());
                statement.setString(2, object.getName());
                statement.executeUpdate();
            } else {
                // insert
                statement = connection.prepareStatement("INSERT INTO " + table() + " (name ) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
                statement.setString(1, object.getName());
                statement.executeUpdate();
                // get the key
                result = statement.getGeneratedKeys();
                // Advance to the key row before reading; the generated id is stored back into the
                // Quality, so key 8 makes getId() return 8.
                result.next();
                object.setId(result.getLong(1));
            }
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    public void update(Quality object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, true);
            // check the name is not taken
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(name) = ? AND id <> ?");
            statement.setString(1, object.getName().toLowerCase());
            statement.setLong(2, object.getId());
            result = statement.executeQuery();
            if (result.next()) {
                throw new IllegalArgumentException("error.AwardNameAlreadyTaken[i18n]: The award name is already taken.");
            }
            // update the award
            statement = connection.prepareStatement("UPDATE " + table() + " SET name = ? WHERE id = ?");
            statement.setString(1, object.getName());
            statement.setLong(2, object.getId());
            statement.executeUpdate();
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Deletes the row by id; the name is ignored and a missing row is not an error.
     */
    public void remove(Quality object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = DatabaseManager.getConnection(database, true);
            statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
            statement.setLong(1, object.getId());
            statement.executeUpdate();
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(null, statement, connection);
        }
    }

    /**
     * Returns null when no row matches; the id comes from the argument and the name from the row.
     */
    public Quality get(long id) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
            statement.setLong(1, id);
            result = statement.executeQuery();
            if (result.next()) {
                Quality object = new Quality();
                object.setId(id);
                object.setName(result.getString("name"));
                return object;
            } else {
                return null;
            }
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Case-insensitive lookup, so get("GOLD") finds a row stored as Gold; a null name throws
     * inside the try and ends as IOException.
     */
    public Quality get(String name) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE LOWER(name) = ?");
            statement.setString(1, name.toLowerCase());
            result = statement.executeQuery();
            if (result.next()) {
                Quality object = new Quality();
                object.setId(result.getLong("id"));
                object.setName(result.getString("name"));
                return object;
            } else {
                return null;
            }
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Fetches many qualities in one query with one placeholder per id; an empty list returns an
     * empty QualityList without preparing a statement, so closeResources then gets null for
     * statement and result.
     */
    public QualityList list(LongList ids) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            QualityList list = new QualityList();
            if (ids.size() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append('?');
                // Starts with one ? and adds ,? for each further id, so three ids give ?,?,?.
                for (int i=1; i<ids.size(); i++) {
                    builder.append(',').append('?');
                }
                statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id IN (" + builder.toString() + ")");
                // JDBC parameters count from 1, hence i+1.
                for (int i=0; i<ids.size(); i++) {
                    statement.setLong(i+1, ids.get(i));
                }
                result = statement.executeQuery();
                // Ids without a row are skipped and a repeated id matches its row once; with no
                // ORDER BY the rows follow the database's order, not the order of ids.
                while (result.next()) {
                    Quality object = new Quality();
                    object.setId(result.getLong("id"));
                    object.setName(result.getString("name"));
                    list.add(object);
                }
            }
            return list;
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Pages through all qualities by id: start rows are skipped and at most limit are returned.
     */
    public QualityList list(long start, long limit) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            QualityList list = new QualityList();
            statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
            // Values above Integer.MAX_VALUE are clamped, so Long.MAX_VALUE becomes 2147483647.
            statement.setLong(1, (limit > Integer.MAX_VALUE) ? Integer.MAX_VALUE : limit);
            statement.setLong(2, start);
            result = statement.executeQuery();
            while (result.next()) {
                Quality object = new Quality();
                object.setId(result.getLong("id"));
                object.setName(result.getString("name"));
                list.add(object);
            }
            return list;
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * The count query yields exactly one row, so next() needs no check and an empty table gives 0.
     */
    public long size() throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
            result = statement.executeQuery();
            result.next();
            return result.getLong("size");
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

}
