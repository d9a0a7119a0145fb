/*
 * Checks that BitronixDatabaseHandler joins plain JDBC connections to transactions. The test
 * registers a transaction handler and an H2 in-memory database under the name lrc. It runs a
 * rollback and then a commit around one insert each. After each step a separate connection counts
 * the rows.
 */
package com.elvovex.lib.base.db.bitronix;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Assert;
import org.junit.Test;

public class TestBitronixDatabaseHandler {

	/**
	 * Without an XA data source the pool wraps the plain JDBC driver, and its connections still
	 * take part in the transactions: a rollback undoes an insert, a commit keeps it.
	 */
	@Test
	public void testLocalTransactions() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
		// Without it, each helper's fresh connection would see a new, empty database with no
		// table.
		String url = "jdbc:h2:mem:lrc;DB_CLOSE_DELAY=-1";
		TransactionManager.setHandler(new BitronixTransactionHandler());
		// The handler is registered under the name that every getConnection call below uses.
		DatabaseManager.putHandler("lrc", new BitronixDatabaseHandler("lrc", "", "org.h2.Driver", url, url, "select CURRENT_DATE", "sa", ""));
		try {
			// The table is created before any transaction begins, so the rollback below cannot
			// undo it.
			try (Connection connection = DatabaseManager.getConnection("lrc", true)) {
				connection.createStatement().execute("CREATE TABLE t_item (id INT)");
			}
			UberTransaction ut = TransactionManager.getUberTransaction();
			ut.begin();
			insert();
			ut.rollback();
			// The rolled-back insert must leave no row; a connection outside the transaction would
			// have kept it.
			Assert.assertEquals(0, count());

			ut.begin();
			insert();
			ut.commit();
			Assert.assertEquals(1, count());
		} finally {
			TransactionManager.close();
			DatabaseManager.close();
		}
	}

	private static void insert() throws Exception {
		try (Connection connection = DatabaseManager.getConnection("lrc", true)) {
			connection.createStatement().executeUpdate("INSERT INTO t_item VALUES (1)");
		}
	}

	private static int count() throws Exception {
		try (Connection connection = DatabaseManager.getConnection("lrc", false);
				ResultSet result = connection.createStatement().executeQuery("SELECT COUNT(*) FROM t_item")) {
			result.next();
			return result.getInt(1);
		}
	}

}
