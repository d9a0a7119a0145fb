/*
 * Registers two Proxool pools per name, one for writes and one for reads, and serves connections
 * through DriverManager by alias URL. The constructor loads the Proxool driver and registers both
 * pools, getConnection builds the "proxool.<name>-w" or "-r" URL, and close removes both pools.
 */
package com.elvovex.lib.base.db.proxool;

import com.elvovex.lib.base.db.DatabaseHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class ProxoolDatabaseHandler implements DatabaseHandler {

    private String name;
    
    public ProxoolDatabaseHandler(String name, String driver, String writableURL, String readableURL, String user, String password) throws SQLException {
        try {
            // Loading ProxoolDriver registers it with DriverManager, so the "proxool." URLs in
            // getConnection resolve.
            Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
            
            Properties info = new Properties();
            // Both pools share these properties: at most 10 connections each and a housekeeping
            // test query.
            info.setProperty("proxool.maximum-connection-count", "10");
            info.setProperty("proxool.house-keeping-test-sql", "select CURRENT_DATE");
            info.setProperty("user", user);
            info.setProperty("password", password);

            String url = "proxool." + name;
            
            // The URL has the form "proxool.alias:driver:url"; with name "main" the aliases are
            // "main-w" and "main-r", and two pools exist even when both URLs are equal.
            ProxoolFacade.registerConnectionPool(url + "-w:" + driver + ":" + writableURL, info);
            ProxoolFacade.registerConnectionPool(url + "-r:" + driver + ":" + readableURL, info);
            
            // The name is stored only after both pools registered, since close and getConnection
            // rely on it.
            this.name = name;
            
        } catch (Exception e) {
            throw (SQLException)new SQLException().initCause(e);
        }
    }
    
    @Override
    public void close() throws SQLException {
        try {
            // Pools are removed by alias alone, without the "proxool." prefix.
            ProxoolFacade.removeConnectionPool(this.name + "-w");
            ProxoolFacade.removeConnectionPool(this.name + "-r");
        } catch (ProxoolException e) {
            throw (SQLException)new SQLException().initCause(e);
        }
    }

    @Override
    public Connection getConnection(boolean writable) throws SQLException {
        // A URL with just the alias, without driver and database parts, returns a connection from
        // the registered pool.
        return DriverManager.getConnection("proxool." + this.name + (writable ? "-w" : "-r"));
    }

}
