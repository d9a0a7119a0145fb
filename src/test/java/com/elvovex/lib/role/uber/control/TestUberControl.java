/*
 * Runs admin tickets on H2 through the local control. A class-wide transaction handler is set
 * once, and each test gets fresh user, script and ticket tables, a user adapter, user logic and
 * uber logic. Helpers make logons with chosen permissions, wrap them in managers and submit a
 * fixed ticket. `refused` checks that a step fails with an UberException whose message starts with
 * a given key. Each test works on one ticket object and passes it back to every call.
 */
package com.elvovex.lib.role.uber.control;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.exec.script.store.sql.ScriptSqlDao;
import com.elvovex.lib.role.uber.control.impl.UberLocalControl;
import com.elvovex.lib.role.uber.model.UberEngineAdapter;
import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.control.impl.UserLocalNotifier;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.store.sql.AccessSqlDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.ContactSqlDao;
import com.elvovex.lib.role.user.store.sql.MasterSqlDao;
import com.elvovex.lib.role.user.store.sql.ProfileSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;
import com.elvovex.lib.role.user.store.sql.SettingSqlDao;
import com.elvovex.lib.role.user.store.sql.TicketSqlDao;

import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Admin tickets on H2: a ticket that three uber admins accept is executed on the account it is
 * about; a nay denies, each admin votes once, only the submitter cancels an open ticket, and an
 * execution may not change permissions.
 */
public class TestUberControl {

	/**
	 * The same permission group is given to admin logons and to the local control, which checks
	 * logons against it.
	 */
	private static final BitGroup UBER = new BitGroup(16);

	private AccountSqlDao accountDao;
	private SecuritySqlDao securityDao;
	private UserLocalAdapter userAdapter;
	private UberControl control;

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
		String url = "jdbc:h2:mem:ubertest";
		DatabaseManager.putHandler("ubertest", new ProxoolDatabaseHandler("uber", "org.h2.Driver", url, url, "sa", ""));
		accountDao = new AccountSqlDao("ubertest");
		securityDao = new SecuritySqlDao("ubertest");
		AccessSqlDao accessDao = new AccessSqlDao("ubertest");
		ContactSqlDao contactDao = new ContactSqlDao("ubertest");
		ProfileSqlDao profileDao = new ProfileSqlDao("ubertest");
		SettingSqlDao settingDao = new SettingSqlDao("ubertest");
		ScriptSqlDao scriptDao = new ScriptSqlDao("ubertest");
		MasterSqlDao masterDao = new MasterSqlDao("ubertest");
		TicketSqlDao ticketDao = new TicketSqlDao("ubertest");
		accountDao.setup();
		securityDao.setup();
		accessDao.setup();
		contactDao.setup();
		profileDao.setup();
		settingDao.setup();
		scriptDao.setup();
		masterDao.setup();
		ticketDao.setup();
		userAdapter = new UserLocalAdapter(accountDao, accessDao, contactDao, profileDao, settingDao, scriptDao, securityDao, masterDao);
		UserLogic userLogic = new UserLogic(userAdapter, null, null, null, null, null, null, null, accountDao, contactDao, settingDao, securityDao, accessDao, null);
		// The notifier gets template placeholders, and the empty maps leave the logic with no
		// configured entries.
		UberLogic logic = new UberLogic(userAdapter, new UserLocalNotifier("${title}", "${message}", null), null, Collections.emptyMap(), Collections.emptyMap(),
				Collections.emptyMap(), Collections.emptyMap(), null, accountDao, ticketDao, null, new UberEngineAdapter() { });
		control = new UberLocalControl(userLogic, UBER, logic);
	}

	@After
	public void tearDown() throws Exception {
		// Only the database is closed per test; the transaction handler stays open until the class
		// ends.
		DatabaseManager.close();
	}

	/** An account (without e-mail, so no notice is mailed) with the given permissions. */
	private Logon logon(String username, BitGroup permissions) throws Exception {
		Logon logon = new Logon();
		logon.setAccount(userAdapter.create(username, username, null));
		logon.setSession(accountDao.encrypt(logon.getAccount().getId(), username));
		// Permissions are written through the security DAO, so the logic reads them from the
		// store, not from the logon.
		Security security = securityDao.get(logon.getAccount().getId());
		security.setPermissions(permissions);
		securityDao.update(security);
		return logon;
	}

	private UberManager manager(Logon logon) {
		return new UberManager(control, () -> logon);
	}

	private UberTicket submit(UberManager manager) throws Exception {
		UberTicket ticket = new UberTicket();
		ticket.setRequest("Ban the cheater.");
		manager.submitTicket(ticket);
		return ticket;
	}

	/**
	 * Only the message prefix is compared, and the actual message is the assertion text, so a
	 * mismatch shows what came back; an exception other than UberException passes through and
	 * errors the test.
	 */
	private static void refused(String error, Step step) throws Exception {
		try {
			step.run();
			Assert.fail("Not refused: " + error);
		} catch (UberException e) {
			Assert.assertTrue(e.getMessage(), e.getMessage().startsWith(error));
		}
	}

	private interface Step {
		void run() throws Exception;
	}

	@Test
	public void testAcceptedTicketIsExecuted() throws Exception {
		Logon cheater = logon("cheater", new BitGroup());
		UberManager reporter = manager(logon("reporter", new BitGroup()));
		UberTicket ticket = submit(reporter);
		for (String admin : new String[] {"admin1", "admin2", "admin3"}) {
			// Each of three admins accepts once, which is enough to move the ticket to ACCEPTED,
			// counted as 1 below.
			manager(logon(admin, UBER)).acceptTicket(ticket);
		}
		Assert.assertEquals(1, reporter.getTicketSize(UberTicket.Status.ACCEPTED));

		Security security = userAdapter.getSecurity(cheater.getAccount());
		security.setBanned(true);
		// A fourth admin executes with the cheater's security marked banned, and the ban is read
		// back from the store.
		manager(logon("admin4", UBER)).executeTicket(ticket, cheater.getAccount(), security);
		Assert.assertTrue(userAdapter.getSecurity(cheater.getAccount()).isBanned());
		UberTicket stored = reporter.getTicketList(0, 10).get(0);
		Assert.assertEquals(UberTicket.Status.EXECUTED, stored.getStatus());
		// The stored ticket keeps all three yeas and the original request.
		Assert.assertEquals(3, stored.getYeas().size());
		Assert.assertEquals("Ban the cheater.", stored.getRequest());
	}

	@Test
	public void testVotes() throws Exception {
		UberManager player = manager(logon("player", new BitGroup()));
		UberManager admin1 = manager(logon("admin1", UBER));
		UberManager admin2 = manager(logon("admin2", UBER));
		UberTicket ticket = submit(player);
		// Accepting requires the admin permission group, which the player lacks.
		refused("error.NoPermissionToAcceptTicket", () -> player.acceptTicket(ticket));
		admin1.acceptTicket(ticket);
		// Having accepted, the same admin cannot also deny.
		refused("error.AlreadyVoted", () -> admin1.denyTicket(ticket));
		// One yea and one nay leave the ticket DENIED, so a single nay decides.
		admin2.denyTicket(ticket);
		Assert.assertEquals(1, player.getTicketSize(UberTicket.Status.DENIED));
		// A denied ticket takes no more votes.
		refused("error.TicketIsNotOpenAnymore", () -> manager(logon("admin3", UBER)).acceptTicket(ticket));
	}

	@Test
	public void testCancelAndExecuteRules() throws Exception {
		Logon submitter = logon("player", new BitGroup());
		UberManager player = manager(submitter);
		UberManager admin = manager(logon("admin", UBER));
		UberTicket ticket = submit(player);
		Security security = userAdapter.getSecurity(submitter.getAccount());
		// The ticket is still open with no votes, so it cannot be executed.
		refused("error.CannotExecuteTicket", () -> admin.executeTicket(ticket, submitter.getAccount(), security));
		security.setPermissions(UBER);
		// The ticket is still open, yet the error is now about permissions, so a security update
		// that changes permissions is refused before the open state is checked.
		refused("error.IllegalSecurityUpdate", () -> admin.executeTicket(ticket, submitter.getAccount(), security));

		// Only the submitter may cancel, so the admin is refused.
		refused("error.NoPermissionToCancelTicket", () -> admin.cancelTicket(ticket));
		player.cancelTicket(ticket);
		// getTicketSize with an account counts the tickets that account submitted.
		Assert.assertEquals(1, admin.getTicketSize(submitter.getAccount()));
		Assert.assertEquals(1, admin.getTicketSize(UberTicket.Status.CANCELED));
		// A canceled ticket cannot be canceled again.
		refused("error.TicketCannotBeCanceled", () -> player.cancelTicket(ticket));
	}

}
