/*
 * Builds the mail stack in one process over in-memory H2: account, security, friend, block and
 * mail stores, then MailLogic with user, bond and mail adapters. The local, handler and client
 * controls are joined by LocalIOClient. Transactions start once per class, and the database and
 * the three players are recreated before each test. The adapter and the block store are kept in
 * fields so tests can send system mail and record blocks directly, bypassing the controls.
 */
package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.LocalIOClient;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.control.MailLogic;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.comm.mail.model.MailEngineAdapter;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.store.sql.MailSqlDao;
import com.elvovex.lib.role.bond.control.impl.BondLocalAdapter;
import com.elvovex.lib.role.bond.store.sql.BlockSqlDao;
import com.elvovex.lib.role.bond.store.sql.FriendSqlDao;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mail between players: managers go through the client and handler controls and the logic to H2.
 * Each side trashes its own copy and a third account cannot, a note to oneself leaves both lists,
 * system mail has no sender, and a blocked sender's mail is trashed for the recipient.
 */
public class TestMailControl {

	/**
	 * Kept so a test can hand a message straight to the store without any logon.
	 */
	private MailAdapter adapter;
	private MailManager alice;
	private MailManager bob;
	private MailManager mallory;
	private BlockSqlDao blockDao;

	@BeforeClass
	public static void startTransactions() throws Exception {
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:mailtest";
		DatabaseManager.putHandler("mailtest", new ProxoolDatabaseHandler("mail", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("mailtest");
		accountDao.setup();
		SecuritySqlDao securityDao = new SecuritySqlDao("mailtest");
		securityDao.setup();
		FriendSqlDao friendDao = new FriendSqlDao("mailtest");
		friendDao.setup();
		blockDao = new BlockSqlDao("mailtest");
		blockDao.setup();
		MailSqlDao mailDao = new MailSqlDao("mailtest");
		mailDao.setup();

		// Any logon passes the basic check, but no one passes a restriction check, so none of the
		// three accounts has extra rights.
		UserValidator validator = new UserValidator() {
			public boolean valid(Logon logon) {
				return logon != null;
			}
			public boolean valid(Logon logon, BitGroup restrictions) {
				return false;
			}
		};
		adapter = new MailLocalAdapter(accountDao, null, securityDao, mailDao);
		// Nulls fill the collaborators this test does not wire; the bond adapter supplies the
		// block list that is consulted when mail is sent.
		MailLogic logic = new MailLogic(new UserLocalAdapter(accountDao, null, null, null, null, null, securityDao, null), null,
				new BondLocalAdapter(accountDao, friendDao, blockDao), null, null, null, null, null, adapter, new MailEngineAdapter() { });
		MailClientControl control = new MailClientControl(new LocalIOClient(new MailHandlerControl(new MailLocalControl(validator, new BitGroup(1), logic))));
		alice = new MailManager(control, logon(accountDao, securityDao, "alice"));
		bob = new MailManager(control, logon(accountDao, securityDao, "bob"));
		mallory = new MailManager(control, logon(accountDao, securityDao, "mallory"));
	}

	/**
	 * Creates the account and an enabled security record with no permissions, and returns a
	 * session that always yields the same Logon, which carries no session token.
	 */
	private static UserSession logon(AccountDao accountDao, SecuritySqlDao securityDao, String username) throws Exception {
		Account account = new Account(0, username);
		accountDao.create(account);
		Security security = new Security();
		security.setId(account.getId());
		security.setEnabled(true);
		security.setPermissions(new BitGroup());
		securityDao.create(security);
		Logon logon = new Logon();
		logon.setAccount(account);
		return () -> logon;
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testEachSideTrashes() throws Exception {
		MailMessage message = alice.sendMessage(bob.getAccount(), "Peace?", "Shall we?");

		// the recipient's trash leaves the sender's copy
		bob.trashMessage(message);
		// Alice's copy is taken from her own sent list, and that copy is what the next two trash
		// calls act on.
		MailMessageList sent = alice.getSentMessageList(0, 10);
		Assert.assertEquals("bob", sent.get(0).getRecipient().getUsername());
		try {
			mallory.trashMessage(sent.get(0));
			Assert.fail("A third account trashed the message.");
		} catch (MailException e) {
			// The refusal arrives as a MailException whose message begins with the error key, so
			// more text may follow it.
			Assert.assertTrue(e.getMessage().startsWith("error.NoPermissionToTrash"));
		}
		alice.trashMessage(sent.get(0));
		// With both sides trashed, nothing of the message remains in either list.
		Assert.assertEquals(0, alice.getSentMessageSize());
	}

	@Test
	public void testOwnSystemAndBlockedMail() throws Exception {
		// a note to oneself leaves inbox and sent list at once
		MailMessage note = alice.sendMessage(alice.getAccount(), "Note", "Build ships");
		alice.trashMessage(note);
		Assert.assertEquals(0, alice.getInboxMessageSize());
		Assert.assertEquals(0, alice.getSentMessageSize());

		// system mail, as engines send it, has no sender
		MailMessage system = new MailMessage();
		system.setRecipient(alice.getAccount());
		system.setDateTime(new DateTime());
		system.setSubject("Welcome");
		system.setBody("Welcome to the clan.");
		// The adapter is called directly, so no logon or permission check runs and no sender is
		// ever set.
		adapter.sendMessage(system);
		// The inbox is empty after the note was trashed, so index 0 is the system message.
		Assert.assertNull(alice.getInboxMessageList(0, 10).get(0).getSender());

		// bob blocks mallory: her mail reaches her sent list only
		blockDao.put(bob.getAccount(), mallory.getAccount());
		// The send raises no exception; the block only keeps the message out of bob's inbox.
		mallory.sendMessage(bob.getAccount(), "Hi", "Still there?");
		Assert.assertEquals(0, bob.getInboxMessageSize());
		Assert.assertEquals(1, mallory.getSentMessageSize());
	}

}
