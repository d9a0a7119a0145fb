/*
 * Builds the whole wall stack in one process: WallManager calls WallClientControl, which goes
 * through LocalIOClient to WallHandlerControl, then WallLocalControl with a stub validator and
 * WallLogic, and finally WallLocalAdapter over the account and wall SQL DAOs on H2. A transaction
 * handler is set once per class. Before each test, setUp stores the account alice and builds the
 * logon that every call carries. The tests check the order and authors of appended messages, and
 * that a message naming another account is refused and not stored.
 */
package com.elvovex.lib.comm.wall.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.LocalIOClient;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.control.WallLogic;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.comm.wall.model.WallEngineAdapter;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.comm.wall.store.sql.WallSqlDao;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A game wall: the manager's messages go through the client and handler controls, the logic and
 * the SQL DAO on H2 and come back with their author.
 */
public class TestWallControl {

	/**
	 * The adapter's id predicate is true only for this id, and GAME + 1 stands for a second wall
	 * in the same table.
	 */
	private static final long GAME = 7;

	private WallControl control;
	private Logon logon;

	@BeforeClass
	public static void startTransactions() throws Exception {
		// This runs once before any setUp and is closed only after the last test, so every test
		// shares one transaction handler.
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:walltest";
		DatabaseManager.putHandler("walltest", new ProxoolDatabaseHandler("wall", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("walltest");
		accountDao.setup();
		WallSqlDao wallDao = new WallSqlDao("walltest");
		wallDao.setup();
		// The same Account object goes to the DAO and to the logon, so whatever create sets on it
		// is what the logon carries.
		Account alice = new Account(0, "alice");
		accountDao.create(alice);
		logon = new Logon();
		logon.setAccount(alice);
		logon.setSession("session");

		// The plain check passes only logons whose session equals the string set above. The check
		// with restrictions always refuses.
		UserValidator validator = new UserValidator() {
			public boolean valid(Logon logon) {
				return "session".equals(logon.getSession());
			}
			public boolean valid(Logon logon, BitGroup restrictions) {
				return false;
			}
		};
		// The third argument of WallLocalAdapter is a predicate on ids that holds only for GAME.
		// The four nulls and the empty engine adapter are the remaining WallLogic inputs.
		WallLogic logic = new WallLogic(null, null, null, null, new WallLocalAdapter(accountDao, wallDao, id -> id == GAME), new WallEngineAdapter() { });
		control = new WallClientControl(new LocalIOClient(new WallHandlerControl(new WallLocalControl(validator, logic))));
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testAppendAndList() throws Exception {
		// The manager reads the logon through the supplier on each call.
		WallManager manager = new WallManager(control, () -> logon, GAME);
		WallMessage first = manager.appendMessage("Hello");
		// The pause gives the two messages different timestamps, and both the newest-first order
		// and the count from a timestamp below depend on that.
		Thread.sleep(5);
		manager.appendMessage("Attack at dawn");

		WallMessageList list = manager.getMessageList(0, 10);
		Assert.assertEquals(2, list.size());
		// newest first, authors looked up by id
		Assert.assertEquals("Attack at dawn", list.get(0).getText());
		Assert.assertEquals("Hello", list.get(1).getText());
		Assert.assertEquals(first.getId(), list.get(1).getId());
		Assert.assertEquals("alice", list.get(1).getAccount().getUsername());
		Assert.assertEquals(2, manager.getMessageSize());
		// Counting from the first message's own timestamp returns only the later message, so a
		// message stamped exactly at the given time is not counted.
		Assert.assertEquals(1, manager.getMessageSize(new DateTime(list.get(1).getDateTime().getTimestamp())));
		// another wall of the same table stays empty
		Assert.assertEquals(0, new WallManager(control, () -> logon, GAME + 1).getMessageSize());
	}

	@Test
	public void testMessageOfOtherAccountRefused() throws Exception {
		WallMessage message = new WallMessage();
		// Account 99 is not the logon's account, so appending this message must fail.
		message.setAccount(new Account(99, "mallory"));
		message.setText("Not mine");
		try {
			control.appendMessage(logon, GAME, message);
			Assert.fail("A message in another account's name was accepted.");
		} catch (WallException e) {
			Assert.assertTrue(e.getMessage().startsWith("error.NoPermissionToCreateMessage"));
		}
		// The refused message leaves the wall empty.
		Assert.assertEquals(0, control.getMessageSize(logon, GAME));
	}

}
