package com.elvovex.lib.base.db;

import com.elvovex.lib.base.db.bitronix.BitronixDatabaseHandler;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests handling of database connections and transactions.
 * 
 */
public class TestTransactionManager {

	@Test
	public void testTransactions() throws Exception {
		// test settings
		boolean localTX = false;
		
		// --- CREATE CONNECTION POOL ---
		
		// database settings
		String dbAlias = "user";
		String dbAddress = "h2:mem:";
		String dbOption = ";DB_CLOSE_DELAY=-1";
		
		// transaction connection
		String connClass;
		String driverClass;
		String initSql;
		// Switches between a plain JDBC driver and an XA data source; the values for the mode not
		// in use stay null.
		if (localTX) {
			connClass = null;
			driverClass = "org.h2.Driver";
			initSql = "select CURRENT_DATE";
		} else {
			// XA data source
			connClass = "org.h2.jdbcx.JdbcDataSource";
			driverClass = null;
			initSql = "select CURRENT_DATE";
		}
		
		// database (access) connection
		String dbName = "universe1";
		String dbUsername = "root";
		String dbPassword = "root";
		
		// init the database manager & create a pool for the store
		String urlExecute = "jdbc:" + dbAddress + dbName + dbOption;
		String urlQuery = urlExecute;
		String database = "testdb";
		// The name "testdb" must match the name later passed to AccountSqlDao.
		com.elvovex.lib.base.db.DatabaseManager.putHandler(database, new BitronixDatabaseHandler(dbAlias, connClass, driverClass, urlExecute, urlQuery, initSql, dbUsername, dbPassword));
		
		
		// --- SET TRANSACTION HANDLER ---
		TransactionManager.setHandler(new BitronixTransactionHandler());
		
		
		// --- TEST TRANSACTIONS ---
		
		// create data tables
		AccountDao accountDao = new AccountSqlDao(database, "account");
		// Creates or updates the account table before any DAO call.
		accountDao.setup();
		
		// test: get account in a transaction
		String username1 = "root";
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			Account root = accountDao.get(username1);
			ut.commit();
			Assert.assertNotNull("Account retrieved.", root);
		} catch (Exception e) {
			ut.rollback(e);
		}
		
		// test: creating and committing a transaction
		String username2 = "user2";
		ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			Account user2 = new Account();
			user2.setUsername(username2);
			accountDao.create(user2);
			ut.commit();
			// Read outside the transaction, so it checks the data that was committed.
			Assert.assertNotNull("Account created.", accountDao.get(username2));
		} catch (Exception e) {
			ut.rollback(e);
		}
		
		// test: deleting and committing a transaction
		ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			Account user2 = accountDao.get(username2);
			accountDao.remove(user2);
			ut.commit();
			Assert.assertNull("Account removed.", accountDao.get(username2));
		} catch (Exception e) {
			ut.rollback(e);
		}
		
		// test: creating and rolling back a transaction
		String username3 = "user3";
		String username4 = "user4";
		ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			Account user3 = new Account();
			user3.setUsername(username3);
			accountDao.create(user3);
			Account user4 = new Account();
			user4.setUsername(username4);
			accountDao.create(user4);
			// simulate exception
			if (System.currentTimeMillis() > 0) throw new IOException("fake I/O exception");
			ut.commit();
			Assert.fail("The commit shouldn't have happened.");
		} catch (Exception e) {
			ut.rollback();
			// Both inserts must vanish, which shows that rollback covers several operations.
			Assert.assertNull("Account not created.", accountDao.get(username3));
			Assert.assertNull("Account not created.", accountDao.get(username4));
		}
		
		
		// --- TEST TRANSACTION THREADS ---
		
		class MyThread1 extends Thread {
			/**
			 * Starts as failed and is cleared only after a successful commit and check.
			 */
			private boolean failed = true; // failed - neg. condi.
			@Override
			public void run() {
				try {
					// start a transaction
					com.elvovex.lib.base.db.UberTransaction ut = TransactionManager.getUberTransaction();
					try {
						ut.begin();
						Account user0 = new Account();
						user0.setUsername("user5");
						accountDao.create(user0);
						
						// wait to generate race condition
						Thread.sleep(1000);
						
						ut.commit();
						Assert.assertNotNull("Account created.", accountDao.get("user5"));					
						failed = false;
						
					} catch (Exception e) {
						ut.rollback();
						throw (java.io.IOException) new java.io.IOException().initCause(e);
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}
		
		class MyThread2 extends Thread {
			/**
			 * This thread is expected to fail, so failed turns true when rollback rethrows.
			 */
			private boolean failed = false; // failed - neg. condi.
			@Override
			public void run() {				
				try {
					// start a transaction
					com.elvovex.lib.base.db.UberTransaction ut = TransactionManager.getUberTransaction();
					try {
						ut.begin();
						
						// we need to sleep a bit after starting the transaction 
						Thread.sleep(500);
						
						Account user5 = new Account();
						user5.setUsername("user5");
						accountDao.create(user5);
						
						// wait to generate race condition
						Thread.sleep(1000);
						
						ut.commit();
					} catch (Exception e) {
						// Rollback rethrows as IOException, which the outer catch records as the
						// failure.
						ut.rollback(e);
					}
				} catch (Exception e) {
					this.failed = true;
				}
			}
		}
		
		// start threads
		MyThread1 t1 = new MyThread1();
		MyThread2 t2 = new MyThread2();
		t1.start();
		t2.start();
		
		// wait for threads
		Thread.sleep(5000);
		
		// check results
		Assert.assertTrue("Thread 1 successful.", !t1.failed);
		Assert.assertTrue("Thread 2 failed.", t2.failed);
		
		// close all databases from our static managers
		TransactionManager.close();
		// Transactions close before the database handlers so open work is resolved while the
		// connections still exist.
		DatabaseManager.close();
	}
	
}
