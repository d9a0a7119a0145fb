/*
 * Each test builds the stack anew: a named transaction handler, H2 tables for accounts, security,
 * friends and blocks, then user logic and bond logic. The client control sends through
 * LocalIOClient to the handler control and on to the local control, so calls take the same request
 * path as remote ones without a network. The logon helper stores an account and an enabled
 * security row and builds the session from the store. The test adds a friend for one user, then
 * tries to remove it with another user's logon.
 */
package com.elvovex.lib.role.bond.control.impl;

import static org.junit.Assert.fail;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.LocalIOClient;
import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.bond.control.BondLogic;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.bond.model.BondEngineAdapter;
import com.elvovex.lib.role.bond.store.sql.BlockSqlDao;
import com.elvovex.lib.role.bond.store.sql.FriendSqlDao;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Friends through the bond manager, client and handler controls, the local control (the user
 * logic checks the logon) and H2: a player manages only its own list.
 */
public class TestBondControl {

	private AccountSqlDao accountDao;
	private SecuritySqlDao securityDao;
	private BondClientControl control;

	@Before
	public void setUp() throws Exception {
		// Unlike the other tests, the handler is set per test under the name "rolecash", and
		// tearDown closes it after the database.
		TransactionManager.setHandler(new BitronixTransactionHandler("rolecash", "target/"));
		String url = "jdbc:h2:mem:bondtest";
		DatabaseManager.putHandler("bondtest", new ProxoolDatabaseHandler("bond", "org.h2.Driver", url, url, "sa", ""));
		accountDao = new AccountSqlDao("bondtest");
		accountDao.setup();
		securityDao = new SecuritySqlDao("bondtest");
		securityDao.setup();
		FriendSqlDao friendDao = new FriendSqlDao("bondtest");
		friendDao.setup();
		BlockSqlDao blockDao = new BlockSqlDao("bondtest");
		blockDao.setup();

		// Only the account and security DAOs are given; the other user stores are not needed for
		// bond calls.
		UserLocalAdapter userAdapter = new UserLocalAdapter(accountDao, null, null, null, null, null, securityDao, null);
		UserLogic userLogic = new UserLogic(userAdapter, null, null, null, null, null, null, null, accountDao, null, null, securityDao, null, null);
		BondLogic logic = new BondLogic(userAdapter, null, null, null, null, new BondLocalAdapter(accountDao, friendDao, blockDao), new BondEngineAdapter() { });
		// The client control is kept in a field so the test can call it directly with any logon,
		// bypassing BondManager.
		control = new BondClientControl(new LocalIOClient(new BondHandlerControl(new BondLocalControl(userLogic, logic))));
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
		// The database is closed before the transaction manager.
		TransactionManager.close();
	}

	private Logon logon(String username) throws Exception {
		Account account = new Account(0, username);
		accountDao.create(account);
		// The username is passed as the second argument of both change and encrypt, so the session
		// below is built from the same values that were stored.
		accountDao.change(account.getId(), username);
		Security security = new Security();
		security.setId(account.getId());
		security.setEnabled(true);
		// The security row is enabled and has an empty permission set, so the logon needs no
		// rights for the friend calls.
		security.setPermissions(new BitGroup());
		securityDao.create(security);
		Logon logon = new Logon();
		logon.setAccount(account);
		logon.setSession(accountDao.encrypt(account.getId(), username));
		return logon;
	}

	@Test
	public void playerManagesOwnFriendList() throws Exception {
		Logon aliceLogon = logon("alice");
		Logon bobLogon = logon("bob");
		BondManager alice = new BondManager(control, () -> aliceLogon);
		Account bob = bobLogon.getAccount();

		alice.putFriend(bob);

		try {
			// The caller is the second user's logon, but the list owner is the first user's
			// account, and the control must refuse this with BondException.
			control.delFriend(bobLogon, aliceLogon.getAccount(), bob);
			fail("Bob changed Alice's friends.");
		} catch (BondException e) {
			// expected
		}
	}

}
