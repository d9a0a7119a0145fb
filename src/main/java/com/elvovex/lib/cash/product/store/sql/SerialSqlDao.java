/*
 * Stores Serial records as rows of one SQL table. Each call takes its own JDBC connection from
 * DatabaseManager by database name and closes it before returning. The add methods write rows and
 * copy the database-generated ids back into the passed objects. update and remove find rows by id,
 * and the read methods rebuild Serial objects whose product and accounts carry only their ids. A
 * missing issuer or activator is stored as 0 and a missing date as SQL NULL, and reads turn both
 * back into null. Every failure reaches the caller as an IOException whose cause is the original
 * exception, and the table must exist first, which setup arranges.
 */
package com.elvovex.lib.cash.product.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.model.Serial;
import com.elvovex.lib.cash.product.model.SerialList;
import com.elvovex.lib.cash.product.store.SerialDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * SQL database implementation of the serial DAO interface.
 */
public class SerialSqlDao implements SerialDao {

    /**
     * Name handed to DatabaseManager on every connection request.
     */
    private String database;
    /**
     * Concatenated into every SQL string rather than bound as a parameter, so it must be a valid
     * table identifier.
     */
    private String table;

    /**
     * Uses the table name t_serial.
     */
    public SerialSqlDao(String database) {
        this(database, "t_serial");
    }

    public SerialSqlDao(String database, String table) {
        this.database = database;
        this.table = table;
    }

    /**
     * Creates the table from a definition resource found beside this class, e.g.
     * com/elvovex/lib/cash/product/store/sql/serial.xml, under the configured table name.
     */
    @Override
    public void setup() throws IOException {
        try {
            // create the table
            DatabaseManager.createTable(database, getClass().getPackage().getName().replace('.', '/') + "/serial.xml", table);
        } catch (SQLException e) {
            // initCause returns Throwable, hence the cast; the IOException has no message of its
            // own and the SQLException is kept as its cause.
            throw (IOException) new IOException().initCause(e);
        }
    }

    /**
     * Every statement below takes the table name through this method.
     */
    public String table() {
        return table;
    }

    /**
     * Inserts one row and then sets the object's id to the key the database generated. The product
     * must be non-null, since its id is read unconditionally.
     */
    @Override
    public void add(Serial object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, true);

            // communicate via the database to produce next sequence number
            statement = connection.prepareStatement("INSERT INTO " + table() + " (serial_number, product, count, duration, issuer, issuance, activator, activation ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
            statement.setString(1, object.getNumber());
            statement.setLong(2, object.getProduct().getId());
            statement.setLong(3, object.getCount());
            statement.setLong(4, object.getDuration());
            // Null issuer is written as 0, and the read methods map 0 back to null, so an account
            // whose id is 0 would read back as no issuer.
            statement.setLong(5, object.getIssuer() == null ? 0 : object.getIssuer().getId());
            // Null issuance becomes SQL NULL; otherwise the value goes through java.sql.Timestamp,
            // and reads rebuild it with new DateTime(Timestamp.getTime()).
            statement.setTimestamp(6, object.getIssuance() == null ? null : new Timestamp(object.getIssuance().getTimestamp()));
            statement.setLong(7, object.getActivator() == null ? 0 : object.getActivator().getId());
            statement.setTimestamp(8, object.getActivation() == null ? null : new Timestamp(object.getActivation().getTimestamp()));
            statement.executeUpdate();

            // get the next id
            result = statement.getGeneratedKeys();
            // The return of next() is not checked; if no key came back, getLong throws and the
            // catch below wraps it.
            result.next();
            long id = result.getLong(1);
            object.setId(id);

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            // Any resource still null because an earlier step failed is passed as null.
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Inserts all serials with one prepared statement sent as a single batch. Generated keys are
     * then handed out by position, so keys 10, 11, 12 for a three-element list give ids 10, 11 and
     * 12 to elements 0, 1 and 2. If fewer keys come back than elements, the later elements keep
     * their old ids.
     */
    @Override
    public void add(SerialList objects) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, true);

            // communicate via the database to produce next sequence numbers
            statement = connection.prepareStatement("INSERT INTO " + table() + " (serial_number, product, count, duration, issuer, issuance, activator, activation ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", PreparedStatement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < objects.size(); i++) {
                Serial object = objects.get(i);
                // All eight parameters are set on every pass, so no value carries over from the
                // previous serial.
                statement.setString(1, object.getNumber());
                statement.setLong(2, object.getProduct().getId());
                statement.setLong(3, object.getCount());
                statement.setLong(4, object.getDuration());
                statement.setLong(5, object.getIssuer() == null ? 0 : object.getIssuer().getId());
                statement.setTimestamp(6, object.getIssuance() == null ? null : new Timestamp(object.getIssuance().getTimestamp()));
                statement.setLong(7, object.getActivator() == null ? 0 : object.getActivator().getId());
                statement.setTimestamp(8, object.getActivation() == null ? null : new Timestamp(object.getActivation().getTimestamp()));
                // Queues the current parameter set; nothing reaches the database until
                // executeBatch.
                statement.addBatch();
            }
            statement.executeBatch();

            // get the next ids
            result = statement.getGeneratedKeys();
            // Walks the elements in the same order as they were added to the batch.
            int index = 0;
            while (result.next()) {
                objects.get(index++).setId(result.getLong(1));
            }

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Overwrites every column of the row whose id matches the object's id. If no row matches,
     * nothing changes and no error is raised, because the update count is ignored.
     */
    @Override
    public void update(Serial object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, true);

            statement = connection.prepareStatement("UPDATE " + table() + " SET serial_number = ?, product = ?, count = ?, duration = ?, issuer = ?, issuance = ?, activator = ?, activation = ? " +
                "WHERE id = ?");
            statement.setString(1, object.getNumber());
            statement.setLong(2, object.getProduct().getId());
            statement.setLong(3, object.getCount());
            statement.setLong(4, object.getDuration());
            statement.setLong(5, object.getIssuer() == null ? 0 : object.getIssuer().getId());
            statement.setTimestamp(6, object.getIssuance() == null ? null : new Timestamp(object.getIssuance().getTimestamp()));
            statement.setLong(7, object.getActivator() == null ? 0 : object.getActivator().getId());
            statement.setTimestamp(8, object.getActivation() == null ? null : new Timestamp(object.getActivation().getTimestamp()));
            // The id is bound last because the WHERE placeholder comes after the eight SET
            // placeholders.
            statement.setLong(9, object.getId());
            statement.executeUpdate();

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result, statement, connection);
        }
    }

    /**
     * Deletes by id only; the object's other fields are ignored, and a missing row is not an
     * error.
     */
    @Override
    public void remove(Serial object) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = DatabaseManager.getConnection(database, true);

            statement = connection.prepareStatement("DELETE FROM " + table() + " WHERE id = ?");
            statement.setLong(1, object.getId());
            statement.executeUpdate();

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            // No result set is opened here, so null is passed in its place.
            DatabaseManager.closeResources(null, statement, connection);
        }
    }

    /**
     * Returns the row with the given id, or null if none exists. Product, issuer and activator
     * come back as objects holding only an id, and accounts get a null second constructor
     * argument.
     */
    @Override
    public Serial get(long id) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            // Read methods pass false as the second argument where writes pass true.
            connection = DatabaseManager.getConnection(database, false);

            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE id = ?");
            statement.setLong(1, id);
            result = statement.executeQuery();
            if (!result.next()) {
                return null;
            }

            // read the serial
            Serial object = new Serial();
            // Taken from the argument rather than read from the id column, since the query matched
            // on it.
            object.setId(id);
            object.setNumber(result.getString("serial_number"));
            object.setProduct(new Product(result.getLong("product")));
            object.setCount(result.getLong("count"));
            object.setDuration(result.getLong("duration"));
            // 0 maps to null, mirroring how add writes a missing issuer.
            object.setIssuer(result.getLong("issuer") == 0 ? null : new Account(result.getLong("issuer"), null));
            // SQL NULL maps to a null DateTime; otherwise epoch milliseconds from the Timestamp
            // build the DateTime.
            object.setIssuance(result.getTimestamp("issuance") == null ? null : new DateTime(result.getTimestamp("issuance").getTime()));
            object.setActivator(result.getLong("activator") == 0 ? null : new Account(result.getLong("activator"), null));
            object.setActivation(result.getTimestamp("activation") == null ? null : new DateTime(result.getTimestamp("activation").getTime()));
            return object;

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result,  statement, connection);
        }
    }

    /**
     * Looks a serial up by its number and returns the first matching row or null. The query has no
     * ORDER BY, so if several rows share a number the database decides which one is read.
     */
    @Override
    public Serial get(String number) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE serial_number = ?");
            statement.setString(1, number);
            result = statement.executeQuery();
            if (!result.next()) {
                return null;
            }

            // read the serial
            Serial object = new Serial();
            // Unlike get by id, the id must come from the row here.
            object.setId(result.getLong("id"));
            object.setNumber(result.getString("serial_number"));
            object.setProduct(new Product(result.getLong("product")));
            object.setCount(result.getLong("count"));
            object.setDuration(result.getLong("duration"));
            object.setIssuer(result.getLong("issuer") == 0 ? null : new Account(result.getLong("issuer"), null));
            object.setIssuance(result.getTimestamp("issuance") == null ? null : new DateTime(result.getTimestamp("issuance").getTime()));
            object.setActivator(result.getLong("activator") == 0 ? null : new Account(result.getLong("activator"), null));
            object.setActivation(result.getTimestamp("activation") == null ? null : new DateTime(result.getTimestamp("activation").getTime()));
            return object;

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result,  statement, connection);
        }
   }

    /**
     * Returns one page of a product's serials in ascending id order, where start is the number of
     * rows skipped. For example, start 20 and limit 10 yields the 21st to 30th matching rows, and
     * an empty list when start is past the end.
     */
    @Override
    public SerialList list(Product product, long start, long limit) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            SerialList list = new SerialList();
            statement = connection.prepareStatement("SELECT * FROM " + table() + " WHERE product = ? ORDER BY id ASC LIMIT ? OFFSET ?");
            statement.setLong(1, product.getId());
            // Binding follows the placeholder order in the SQL, so limit goes in before start even
            // though the arguments come in the other order.
            statement.setLong(2, limit);
            statement.setLong(3, start);

            // read the serials
            result = statement.executeQuery();
            while (result.next()) {
                // read the serial
                Serial object = new Serial();
                // Same row-to-Serial mapping as the get methods, repeated per row, so a column
                // change must be made in all four places.
                object.setId(result.getLong("id"));
                object.setNumber(result.getString("serial_number"));
                object.setProduct(new Product(result.getLong("product")));
                object.setCount(result.getLong("count"));
                object.setDuration(result.getLong("duration"));
                object.setIssuer(result.getLong("issuer") == 0 ? null : new Account(result.getLong("issuer"), null));
                object.setIssuance(result.getTimestamp("issuance") == null ? null : new DateTime(result.getTimestamp("issuance").getTime()));
                object.setActivator(result.getLong("activator") == 0 ? null : new Account(result.getLong("activator"), null));
                object.setActivation(result.getTimestamp("activation") == null ? null : new DateTime(result.getTimestamp("activation").getTime()));
                list.add(object);
            }

            return list;

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result,  statement, connection);
        }
    }

    /**
     * Counts the rows for the product's id; a product with no serials gives 0.
     */
    @Override
    public long size(Product product) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table() + " WHERE product = ? ");
            statement.setLong(1, product.getId());
            result = statement.executeQuery();
            // count always yields exactly one row, so next() is not checked.
            result.next();

            return result.getLong("size");

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result,  statement, connection);
        }
    }

    /**
     * Pages through all serials in ascending id order, skipping start rows and returning at most
     * limit.
     */
    @Override
    public SerialList list(long start, long limit) throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            SerialList list = new SerialList();
            statement = connection.prepareStatement("SELECT * FROM " + table() + " ORDER BY id ASC LIMIT ? OFFSET ?");
            // Placeholder order is limit then offset, matching the SQL rather than the argument
            // order.
            statement.setLong(1, limit);
            statement.setLong(2, start);

            // read the serials
            result = statement.executeQuery();
            while (result.next()) {
                // read the serial
                Serial object = new Serial();
                object.setId(result.getLong("id"));
                object.setNumber(result.getString("serial_number"));
                object.setProduct(new Product(result.getLong("product")));
                object.setCount(result.getLong("count"));
                object.setDuration(result.getLong("duration"));
                object.setIssuer(result.getLong("issuer") == 0 ? null : new Account(result.getLong("issuer"), null));
                object.setIssuance(result.getTimestamp("issuance") == null ? null : new DateTime(result.getTimestamp("issuance").getTime()));
                object.setActivator(result.getLong("activator") == 0 ? null : new Account(result.getLong("activator"), null));
                object.setActivation(result.getTimestamp("activation") == null ? null : new DateTime(result.getTimestamp("activation").getTime()));
                list.add(object);
            }

            return list;

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result,  statement, connection);
        }
    }

    /**
     * Counts every row in the table.
     */
    @Override
    public long size() throws IOException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DatabaseManager.getConnection(database, false);

            // count(id) skips rows whose id is NULL, which with generated ids should leave every
            // row counted.
            statement = connection.prepareStatement("SELECT count(id) AS size FROM " + table());
            result = statement.executeQuery();
            result.next();

            return result.getLong("size");

        } catch (Exception e) {
            throw (IOException) new IOException().initCause(e);
        } finally {
            DatabaseManager.closeResources(result,  statement, connection);
        }
    }

}
