/*
 * Stores merits in one SQL table with columns id, account, quality and valuation, each row pairing
 * an account id with a quality id and a value. Every method opens its own connection through
 * DatabaseManager, runs its statement, wraps any exception in an IOException with the original as
 * cause, and closes result, statement and connection in finally. Write methods ask for a
 * connection with true and reads with false. Rows read back carry Account or Quality objects
 * holding only an id unless the caller supplied them.
 */
package com.elvovex.lib.data.value.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.store.MeritDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MeritSqlDao implements MeritDao {

    /**
     * Name handed to DatabaseManager to pick the connection; it is not part of any SQL text.
     */
    private String database;
    /**
     * Concatenated into every statement as the table name, so it has to be a valid SQL identifier;
     * defaults to t_merit.
     */
    private String table;


    public MeritSqlDao(String database) {
        this(database, "t_merit");
    }

    public MeritSqlDao(String database, String table) {
        super();
        this.database = database;
        this.table = table;
    }

    public void setup() throws IOException {
        try {
            // The description path follows the runtime class's package, giving
            // com/elvovex/lib/data/value/store/sql/merit.xml here, so a subclass in another
            // package looks for merit.xml in its own package directory.
            DatabaseManager.createTable(database, this.getClass().getPackage().getName().replace('.', '/') + "/merit.xml", table);
        } catch (SQLException ex) {
            // initCause returns Throwable, hence the cast back to IOException; the SQLException
            // stays reachable through getCause().
            throw (IOException) new IOException().initCause(ex);
        }
    }

    public String table() {
        return table;
    }

    /**
     * Account and quality must already be set on the Merit, since their ids are read here; a null
     * one ends as an IOException wrapping a NullPointerException.
     */
    public void create(Merit object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, true);
            // create the merit
            if (object.getId()>0) {
                // insert with set id
                statement = connection.prepareStatement("INSERT INTO " + table() + " (id, account, quality, valuation) VALUES (?, ?, ?, ?)");
                // A positive id is written as given and no key is read back.
                statement.setLong(1, object.getId());
                statement.setLong(2, object.getAccount().getId());
                statement.setLong(3, object.getQuality().getId());
                statement.setDouble(4, object.getValue());
                statement.executeUpdate();
            } else {
                // insert
                statement = connection.prepareStatement("INSERT INTO " + table() + " (account, quality, valuation) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
                // An id of zero or below is left out of the insert so the database assigns one,
                // which RETURN_GENERATED_KEYS asks it to return.
                statement.setLong(1, object.getAccount().getId());
                statement.setLong(2, object.getQuality().getId());
                statement.setDouble(3, object.getValue());
                statement.executeUpdate();
                // get the key
                result = statement.getGeneratedKeys();
                // The cursor starts before the first row, so next() comes before reading; the key
                // is then stored in the Merit, so a generated key of 17 makes getId() return 17
                // after create.
                result.next();
                object.setId(result.getLong(1));
            }
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Rewrites account, quality and valuation of the row matching getId(); if no row has that id,
     * nothing changes and no error is raised.
     */
    public void update(Merit object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = DatabaseManager.getConnection(database, true);
            statement = connection.prepareStatement("UPDATE " + table() + " SET account = ?, quality = ?, valuation = ? WHERE id = ?");
            statement.setLong(1, object.getAccount().getId());
            statement.setLong(2, object.getQuality().getId());
            statement.setDouble(3, object.getValue());
            statement.setLong(4, object.getId());
            statement.executeUpdate();
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(null, statement, connection);
        }
    }

    /**
     * Deletes by id only; the Merit's other fields are ignored and a missing row is not an error.
     */
    public void remove(Merit object) throws IOException {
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
     * Deletes every row but keeps the table, so no new setup call is needed afterward.
     */
    public void clear() throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = DatabaseManager.getConnection(database, true);
            statement = connection.prepareStatement("DELETE FROM " + table());
            statement.executeUpdate();
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(null, statement, connection);
        }
    }

    /**
     * Returns null when no row has the id; the Merit takes its id from the argument and gets
     * Account and Quality objects built from the stored ids with null as the second constructor
     * argument.
     */
    public Merit get(long id) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
            statement.setLong(1, id);
            result = statement.executeQuery();
            if (result.next()) {
                Merit object = new Merit();
                object.setId(id);
                object.setAccount(new Account(result.getLong("account"), null));
                object.setQuality(new Quality(result.getLong("quality"), null));
                object.setValue(result.getDouble("valuation"));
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
     * Only the first row read is returned if several match, and the returned Merit reuses the
     * passed account and quality objects rather than building new ones.
     */
    public Merit get(Account account, Quality quality) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? AND quality = ?");
            statement.setLong(1, account.getId());
            statement.setLong(2, quality.getId());
            result = statement.executeQuery();
            if (result.next()) {
                Merit object = new Merit();
                object.setId(result.getLong("id"));
                object.setAccount(account);
                object.setQuality(quality);
                object.setValue(result.getDouble("valuation"));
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
     * Pages through one account's merits in id order: start is the number of rows skipped and
     * limit the most returned, so start 20 and limit 10 gives the 21st to 30th rows.
     */
    public MeritList list(Account account, long start, long limit) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            MeritList list = new MeritList();
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE account = ? ORDER BY id ASC LIMIT ? OFFSET ?");
            statement.setLong(1, account.getId());
            // Limits above Integer.MAX_VALUE are lowered to it, so a caller asking for everything
            // with Long.MAX_VALUE sends 2147483647; smaller values pass unchanged.
            statement.setLong(2, (limit > Integer.MAX_VALUE) ? Integer.MAX_VALUE : limit);
            statement.setLong(3, start);
            result = statement.executeQuery();
            while (result.next()) {
                Merit object = new Merit();
                object.setId(result.getLong("id"));
                object.setAccount(account);
                // Only the quality id is known from the row; the account is the caller's object.
                object.setQuality(new Quality(result.getLong("quality"), null));
                object.setValue(result.getDouble("valuation"));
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
     * The count query returns one row even when nothing matches, so next() is called unchecked and
     * an account with no merits gives 0.
     */
    public long size(Account account) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE account = ? ");
            statement.setLong(1, account.getId());
            result = statement.executeQuery();
            result.next();
            return result.getLong("size");
        } catch (Exception ex) {
            throw (IOException) new IOException().initCause(ex);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Same paging as the account list but filtered by quality and sorted by valuation from highest
     * down, so start 0 and limit 3 yields the three highest values; equal valuations have no set
     * order between them.
     */
    public MeritList list(Quality quality, long start, long limit) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            MeritList list = new MeritList();
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE quality = ? ORDER BY valuation DESC LIMIT ? OFFSET ?");
            statement.setLong(1, quality.getId());
            statement.setLong(2, (limit > Integer.MAX_VALUE) ? Integer.MAX_VALUE : limit);
            statement.setLong(3, start);
            result = statement.executeQuery();
            while (result.next()) {
                Merit object = new Merit();
                object.setId(result.getLong("id"));
                // Accounts are rebuilt from their stored id only, while the quality is the
                // caller's object.
                object.setAccount(new Account(result.getLong("account"), null));
                object.setQuality(quality);
                object.setValue(result.getDouble("valuation"));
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
     * Counts rows for the quality, 0 when none exist; pairs with list(Quality, ...) for working
     * out pages.
     */
    public long size(Quality quality) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE quality = ? ");
            statement.setLong(1, quality.getId());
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
