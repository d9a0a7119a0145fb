/*
 * Each case wraps a StatLogic in a StatUpdater and polls until a condition holds; only the record
 * and global property adapters are given to the logic. The first engine sets a global property and
 * moves the trigger a day ahead, so the asserts check both the stored value and the kept trigger.
 * The second engine throws, and the updater must store the error as a record. The updater is
 * closed in finally after polling, so one case's updater is stopped before the next starts.
 */
package com.elvovex.lib.play.stat.control;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.data.property.control.PropertyAdapter;
import com.elvovex.lib.data.property.control.PropertyException;
import com.elvovex.lib.data.property.control.impl.PropertyLocalAdapter;
import com.elvovex.lib.data.property.store.sql.PropertySqlDao;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.disp.record.control.impl.RecordLocalAdapter;
import com.elvovex.lib.disp.record.store.sql.RecordSqlDao;
import com.elvovex.lib.play.stat.model.StatEngineAdapter;
import com.elvovex.lib.play.stat.model.StatStore;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The statistics engine of a server on H2: the updater runs it once its trigger has passed, with
 * the server's adapters, and records the error an engine throws under the logic's name.
 */
public class TestStatUpdater {

	@BeforeClass
	public static void startTransactions() throws Exception {
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	/** Runs the updater of a new logic until the check holds or five seconds pass. */
	private static void update(StatLogic logic, Check check) throws Exception {
		Thread.sleep(5); // the trigger is the logic's creation time, and it has to have passed
		// Constructing the updater is the only call that starts it, and the loop below only sleeps
		// and checks, so the engine runs apart from this thread.
		StatUpdater updater = new StatUpdater(logic);
		try {
			// It polls at most 100 times, 50 ms apart, which is about five seconds. When time runs
			// out it returns quietly, and the asserts after the call report the failure.
			for (int i = 0; i < 100 && !check.done(); i++) {
				Thread.sleep(50);
			}
		} finally {
			updater.close();
		}
	}

	/**
	 * done declares IOException so the lambdas can call adapter methods that declare it.
	 */
	private interface Check {
		boolean done() throws IOException;
	}

	@Test
	public void testUpdates() throws Exception {
		String url = "jdbc:h2:mem:stattest";
		DatabaseManager.putHandler("stattest", new ProxoolDatabaseHandler("stat", "org.h2.Driver", url, url, "sa", ""));
		try {
			PropertySqlDao propertyDao = new PropertySqlDao("stattest");
			RecordSqlDao recordDao = new RecordSqlDao("stattest");
			propertyDao.setup();
			recordDao.setup();
			PropertyAdapter global = new PropertyLocalAdapter(propertyDao);
			RecordAdapter records = new RecordLocalAdapter(recordDao);

			StatLogic logic = new StatLogic(null, null, null, null, null, null, null, records, null, global, new StatEngineAdapter() {
				public void update(StatStore store) throws StatException, IOException {
					try {
						store.getGlobalAdapter().set("players", "42");
					} catch (PropertyException e) {
						// update may throw only StatException or IOException, so the property
						// error is wrapped.
						throw new StatException(e);
					}
					DateTime tomorrow = new DateTime();
					tomorrow.addDays(1);
					// If the trigger after the run is later than now, the logic kept the trigger
					// the engine set.
					store.trigger(tomorrow);
				}
			});
			update(logic, () -> global.get("players") != null);
			Assert.assertEquals("42", global.get("players"));
			Assert.assertTrue(logic.getTrigger().after(new DateTime()));

			StatLogic failing = new StatLogic(null, null, null, null, null, null, null, records, null, global, new StatEngineAdapter() {
				public void update(StatStore store) throws StatException, IOException {
					throw new StatException("No players.");
				}
			});
			// The failing engine leaves the property untouched, so this poll waits for a record
			// instead.
			update(failing, () -> records.getRecordSize() > 0);
			// The newest record's source is "Stat", the name the updater stores the error under.
			Assert.assertEquals("Stat", records.getRecordList(0, 1).get(0).getSource());
			Assert.assertEquals("No players.", records.getRecordList(0, 1).get(0).getMessage());
		} finally {
			DatabaseManager.close();
		}
	}

}
