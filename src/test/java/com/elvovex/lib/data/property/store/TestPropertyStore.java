/*
 * Exercises PropertySqlDao against an in-memory H2 database registered with DatabaseManager
 * through a Proxool handler. The first test walks one key through insert, update and remove. The
 * second checks that setting null through PropertyLocalAdapter deletes the key. Each test closes
 * DatabaseManager at its end.
 */
package com.elvovex.lib.data.property.store;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.property.control.impl.PropertyLocalAdapter;
import com.elvovex.lib.data.property.store.sql.PropertySqlDao;

import org.junit.Assert;
import org.junit.Test;

public class TestPropertyStore {
	
	@Test
	public void testH2() throws Exception {
		
        final String alias = "user";
        final String scheme = "jdbc";
        final String driver = "org.h2.Driver";
        final String path = "h2:mem:~/";
        final String database = "datatestschema";        
        final String user = "sa";
        final String password = "";
        final String writableURL = scheme + ":" + path + database;
        final String readableURL = writableURL;
        final String databaseName = "testdb";
                
        // Registers the handler under the name PropertySqlDao uses for its connections; one URL
        // serves both readable and writable connections.
        DatabaseManager.putHandler(databaseName, new ProxoolDatabaseHandler(alias, driver, writableURL, readableURL, user, password));
        final PropertyDao propertyDao = new PropertySqlDao(databaseName);
        // setup the proper tables etc
        propertyDao.setup();
        
        // put some data for key
        // keys could contain all kind of symbols
        String key = "abs^^%  %%\\ dfk3832%^54";
        String value = "sd  8545%-<\"sdf.";
        // The key holds %, ^, spaces and a backslash, and the value holds a quote and an angle
        // bracket; the round trip checks they come back unchanged.
        propertyDao.set(key, value);
        Assert.assertEquals("The value read from the database is still the same.", value, propertyDao.get(key));
        
        // change the value
        // value could be empty
        value = "";
        // The key already exists, so this takes the UPDATE branch of set.
        propertyDao.set(key, value);
        Assert.assertEquals("The value has been changed.", value, propertyDao.get(key));
        
        // remove
        propertyDao.remove(key);
        // get returns null once no row matches the key.
        Assert.assertNull("No data in database.", propertyDao.get(key));
		
		// close the database
        DatabaseManager.close();
		
	}

	@Test
	public void testNullValueRemoves() throws Exception {
		String url = "jdbc:h2:mem:propertytest";
		DatabaseManager.putHandler("propertytest", new ProxoolDatabaseHandler("property", "org.h2.Driver", url, url, "sa", ""));
		try {
			PropertyDao propertyDao = new PropertySqlDao("propertytest");
			propertyDao.setup();
			PropertyAdapter adapter = new PropertyLocalAdapter(propertyDao);
			adapter.set("motd", "Welcome");
			// The row exists from the previous set, so the null value takes the DELETE branch.
			adapter.set("motd", null);
			Assert.assertNull("A null value removes the key.", adapter.get("motd"));
		} finally {
			// Runs DatabaseManager.close even when an assertion fails.
			DatabaseManager.close();
		}
	}

}
