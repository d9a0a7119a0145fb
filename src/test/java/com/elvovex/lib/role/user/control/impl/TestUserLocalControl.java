/*
 * Builds a user manager over the local control on an in-memory H2 database for each test, then
 * checks what a login records and who may change a password. setUp installs a Bitronix transaction
 * handler and a Proxool database handler under the name "userlocal". It then creates every SQL DAO
 * on that name and runs each one's setup before wiring them into the adapter, the logic and the
 * control. tearDown closes both managers, so the next test starts from a new database. The tests
 * reach the control only through a fresh UserManager, apart from reading back the access list.
 */
package com.elvovex.lib.role.user.control.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elvovex.lib.base.app.Environment;
import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.exec.script.store.sql.ScriptSqlDao;
import com.elvovex.lib.role.user.control.UserException;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.model.Access;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.UserEngineAdapter;
import com.elvovex.lib.role.user.store.sql.AccessSqlDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.ContactSqlDao;
import com.elvovex.lib.role.user.store.sql.MasterSqlDao;
import com.elvovex.lib.role.user.store.sql.ProfileSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;
import com.elvovex.lib.role.user.store.sql.SettingSqlDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The user manager over the local control on H2: a login records the origin with this
 * environment's source, and a logon changes its own account only.
 */
public class TestUserLocalControl {

	/**
	 * Built anew in setUp before each test, so no test sees another's control.
	 */
	private UserLocalControl control;

	@Before
	public void setUp() throws Exception {
		// Set before the database handler and the DAOs, and closed after the database manager in
		// tearDown, which reverses this order.
		TransactionManager.setHandler(new BitronixTransactionHandler("rolecash", "target/"));
		// The "mem" form of the H2 URL keeps the database in memory; the same URL is passed twice
		// to the handler.
		String url = "jdbc:h2:mem:userlocaltest";
		DatabaseManager.putHandler("userlocal", new ProxoolDatabaseHandler("userlocal", "org.h2.Driver", url, url, "sa", ""));
		// Every DAO names the "userlocal" handler registered just above, so all of them work on
		// one database.
		AccountSqlDao accountDao = new AccountSqlDao("userlocal");
		ContactSqlDao contactDao = new ContactSqlDao("userlocal");
		ProfileSqlDao profileDao = new ProfileSqlDao("userlocal");
		SettingSqlDao settingDao = new SettingSqlDao("userlocal");
		ScriptSqlDao scriptDao = new ScriptSqlDao("userlocal");
		SecuritySqlDao securityDao = new SecuritySqlDao("userlocal");
		MasterSqlDao masterDao = new MasterSqlDao("userlocal");
		AccessSqlDao accessDao = new AccessSqlDao("userlocal");
		// Each DAO's setup runs before the adapter and the logic that use them are built.
		accountDao.setup();
		contactDao.setup();
		profileDao.setup();
		settingDao.setup();
		scriptDao.setup();
		securityDao.setup();
		masterDao.setup();
		accessDao.setup();
		UserLocalAdapter adapter = new UserLocalAdapter(accountDao, accessDao, contactDao, profileDao, settingDao, scriptDao, securityDao, masterDao);
		// accounts without e-mail get no mail
		UserLogic logic = new UserLogic(adapter, new UserLocalNotifier("${title}", "${message}", null), null, null, null, null, null, null,
				accountDao, contactDao, settingDao, securityDao, accessDao, new UserEngineAdapter() { });
		control = new UserLocalControl(new BitGroup(), logic);
	}

	@After
	public void tearDown() throws Exception {
		// Closing both managers after each test lets the next setUp register the handlers again.
		DatabaseManager.close();
		TransactionManager.close();
	}

	@Test
	public void loginRecordsOriginAndSource() throws Exception {
		UserManager manager = new UserManager(control);
		manager.login("root", "root", "JUnit");
		// The first entry of the list fetched with 0 and 10 is taken as the access that this login
		// recorded.
		Access access = control.getAccessList(manager.getLogon(), manager.getAccount(), 0, 10).get(0);
		// The third argument to login, "JUnit", comes back as the origin, and the source is the
		// one the environment reports.
		assertEquals("JUnit", access.getORIG());
		assertEquals(Environment.getSRC(), access.getSRC());
	}

	@Test
	public void logonChangesItsOwnAccountOnly() throws Exception {
		UserManager manager = new UserManager(control);
		manager.create("alice", "secret", null, null, null);
		manager.login("alice", "secret", null);
		// The logon is alice's, while the account passed in next is root's, so the change must be
		// refused.
		Account root = manager.getAccount("root");
		try {
			// Only a UserException passes; any other exception fails the test, and a change that
			// succeeds reaches fail.
			manager.changePassword(root, "mine");
			fail("Another account's password was changed.");
		} catch (UserException e) {
			// expected
		}
	}

}
