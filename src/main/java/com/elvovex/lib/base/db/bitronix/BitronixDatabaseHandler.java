/*
 * Builds Bitronix connection pools for one database and hands out connections from either a
 * writable or a readable pool. The constructor creates the writable pool first, then either a
 * second pool for reads or reuses the writable one, and createDataSource configures and starts
 * each pool. getConnection picks the pool through getDataSource, and close shuts them down,
 * closing a shared pool only once.
 */
package com.elvovex.lib.base.db.bitronix;

import bitronix.tm.resource.jdbc.PoolingDataSource;

import com.elvovex.lib.base.db.DatabaseHandler;

import java.sql.Connection;
import java.sql.SQLException;

public class BitronixDatabaseHandler implements DatabaseHandler {

    private PoolingDataSource writableDataSource;
    private PoolingDataSource readableDataSource;
    
    public BitronixDatabaseHandler(String name, String xaDataSource, String driver, String writableURL, String readableURL, String testQuery, String user, String password) throws SQLException {
        // An empty XA class name is treated like null, so createDataSource falls back to the
        // local-transaction driver wrapper.
        boolean emptyXaDataSource = "".equals(xaDataSource);
        // A separate read pool is made whenever an XA class is given or the two URLs differ; only
        // a non-XA setup with equal URLs shares one pool, named name + "RW", for both roles.
        try {
            if (emptyXaDataSource) xaDataSource = null;

            // writable
            writableDataSource = createDataSource(name + "RW", xaDataSource, driver, writableURL, testQuery, user, password);

            // readable
            if ((xaDataSource != null) || (!readableURL.equals(writableURL))) {
                // create another datasource for reading
                readableDataSource = createDataSource(name + "R", xaDataSource, driver, readableURL, testQuery, user, password);
            } else {
                // reuse writable datasource for reading
                readableDataSource = writableDataSource;
            }
            
        } catch (Exception e) {
            // Any exception from pool setup, checked or not, is rethrown as an SQLException
            // carrying it as cause.
            throw (SQLException)new SQLException().initCause(e);
        }
    }
    
    /**
     * The "jdbc/" prefix plus the "RW" or "R" suffix keeps the unique names of one handler's two
     * pools apart.
     */
    private PoolingDataSource createDataSource(String name, String xaDataSource, String driver, String url, String testQuery, String user, String password) throws SQLException {
        PoolingDataSource ds = new PoolingDataSource();
        ds.setUniqueName("jdbc/" + name);
        if (xaDataSource == null) {
            // Without an XA class, the LRC wrapper runs a plain JDBC driver whose class is passed
            // as driverClassName.
            ds.setClassName("bitronix.tm.resource.jdbc.lrc.LrcXADataSource");
            ds.getDriverProperties().setProperty("driverClassName", driver);
        } else {
            ds.setClassName(xaDataSource);
        }
        // Each pool keeps between 1 and 8 connections, and local transactions let them be used
        // outside a global transaction.
        ds.setMinPoolSize(1);
        ds.setMaxPoolSize(8);
        ds.setAllowLocalTransactions(true);
        ds.setTestQuery(testQuery);
        // the driver wrapper names its property "url", the XA data sources "URL"
        ds.getDriverProperties().setProperty((xaDataSource == null) ? "url" : "URL", url);
        ds.getDriverProperties().setProperty("user", user);
        ds.getDriverProperties().setProperty("password", password);
        ds.init();
        return ds;
    }
    
    @Override
    public void close() throws SQLException {
        this.writableDataSource.close();
        // Both fields may point to the same pool, so the readable one is closed only when it is a
        // separate object.
        if (this.readableDataSource != this.writableDataSource) {
            this.readableDataSource.close();
        }
        // After close both fields are null, so the handler cannot hand out connections any more.
        this.writableDataSource = null;
        this.readableDataSource = null;
    }

    public PoolingDataSource getDataSource(boolean writable) {
        return (writable ? this.writableDataSource : this.readableDataSource);
    }
    
    @Override
    public Connection getConnection(boolean writable) throws SQLException {
        return getDataSource(writable).getConnection();
    }

}
