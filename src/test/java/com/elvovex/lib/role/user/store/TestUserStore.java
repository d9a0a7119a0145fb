/*
 * Runs the SQL-backed user store DAOs against an in-memory H2 database in one sequential test. A
 * Proxool handler is registered with DatabaseManager under an id that every DAO constructor
 * receives, so all DAOs share one database, and each DAO's setup runs before its other calls. The
 * account steps build on one another: root must exist after setup, two users are created, one is
 * renamed and one removed, and the later access entry refers to the renamed account.
 * DatabaseManager.close is reached only if every assertion before it passes.
 */
package com.elvovex.lib.role.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.user.model.Access;
import com.elvovex.lib.role.user.model.AccessList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.ProfileList;
import com.elvovex.lib.role.user.store.sql.AccessSqlDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.ContactSqlDao;
import com.elvovex.lib.role.user.store.sql.ProfileSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;
import com.elvovex.lib.role.user.store.sql.SettingSqlDao;

import org.junit.Test;

/**
 * Unit test for the user store SQL implementation.
 */
public class TestUserStore {

	@Test
	public void testH2() throws Exception {
		final String DB_ALIAS = "user";

		// we use an in-memory version of H2
		final String DB_PROTOCOL = "h2:mem:";
		final String DB_URI = "~/";
		final String DB_DRIVER = "org.h2.Driver";
		final String DB_NAME = "userstoretestschema";
		// With H2's DB_CLOSE_DELAY=-1 the named in-memory database stays alive while the JVM runs,
		// even between connections, so every DAO below sees the same tables.
		final String DB_PARAMS = ";DB_CLOSE_DELAY=-1";
		final String DB_USER = "sa";
		final String DB_PASS = "";

		// get a database handler for our new account manager
		String connectionString = "jdbc:" + DB_PROTOCOL + DB_URI + DB_NAME + DB_PARAMS;
		String url = connectionString;
		String id = "testdb";
		// The id registered here is the key each SqlDao below is built with; a DAO given any other
		// id would not find this handler.
		DatabaseManager.putHandler(id, new ProxoolDatabaseHandler(DB_ALIAS, DB_DRIVER, connectionString, url, DB_USER, DB_PASS));

		// test the account dao implementation
		AccountDao accountDao = new AccountSqlDao(id);

		// DAO tests independent of what underlying store is used:
		// ----------------------------------------------------------

		// setup the account store
		accountDao.setup();

		// test initial password is root
		Account root = accountDao.get("root");
		assertTrue("root account available.", root != null);
		assertTrue("Initial root password is root.", accountDao.valid(root.getId(), accountDao.encrypt(root.getId(), "root")));

		// change to "wh <<"'ever2!@%$#%"
		String newRootPassword = "wh <<\"'ever2!@%$#%";
		// The new password mixes quotes, spaces and symbols, so storing and checking it exercises
		// how the DAO passes such text to SQL.
		accountDao.change(root.getId(), newRootPassword);
		assertTrue("Root password has changed.", accountDao.valid(root.getId(), accountDao.encrypt(root.getId(), newRootPassword)));

		// change to NULL
		accountDao.change(root.getId(), null);
		// Per the AccountDao contract, an account whose password was set to null must validate a
		// null password.
		assertTrue("Root password changed to null.", accountDao.valid(root.getId(), null));

		// create random account
		String username1 = "testuser1";
		Account account = new Account();
		account.setUsername(username1);
		accountDao.create(account);

		assertTrue("Has non-zero ID.", account.getId() != 0);
		assertEquals("Username stays the same.", username1, account.getUsername());
		// The lookup name differs from the stored one only in letter case, so this checks that
		// get(String) ignores case.
		assertNotNull("Using wrong upper/lowercase setting should still work.", accountDao.get("TestUSer1"));

		// try to create the same account as a new account object
		Account accountF = new Account();
		accountF.setUsername(username1.toUpperCase());
		// The duplicate differs only in case, so create must reject it; fail throws an
		// AssertionError, which catch (Exception) does not catch, so the test still fails if
		// create succeeds.
		try {
			accountDao.create(accountF);
			fail("Duplicate account should not have been created.");
		} catch (Exception e1) { }

		// retrieve account (by name and by ID)
		long id1 = accountDao.get(username1).getId();
		Account account1 = accountDao.get(id1);
		// Compares the object that create filled in with the one reloaded by id.
		assertEquals("Did we get the same account.", account, account1);

		// create second random account
		String username2 = "testuser2";
		Account account2 = new Account();
		account2.setUsername(username2);
		accountDao.create(account2);

		assertTrue("Has non-zero ID.", account2.getId() != 0);
		assertEquals("Username stays the same.", username2, account2.getUsername());
		assertFalse("Account 1 and 2 have different ID.", account1.getId() == account2.getId());

		// test account number and listing
		assertEquals("There are three accounts now (including root).", 3, accountDao.size());

		StringList names = new StringList();
		names.add(username1);
		names.add(username2);

		AccountList accounts = accountDao.list(names);
		// The list by names should hold exactly the two test users and not root.
		assertTrue("Two ids returned.", accounts.size() == 2);
		assertTrue("Account 1 ID containd.", accounts.contains(account1));
		assertTrue("Account 2 ID containd.", accounts.contains(account2));

		LongList ids = new LongList();
		for (int i = 0; i < accounts.size(); i++) {
			ids.add(accounts.get(i).getId());
		}

		accounts = accountDao.list(ids);
		assertTrue("Two accounts returned.", accounts.size() == 2);
		assertTrue("Account 1 containd.", accounts.contains(account1));
		assertTrue("Account 2 containd.", accounts.contains(account2));

		// A limit of Integer.MAX_VALUE from offset 0 fetches every row: root plus the two test
		// users makes three.
		accounts = accountDao.list(0, Integer.MAX_VALUE);
		assertTrue("Three account are returned.", accounts.size() == 3);
		assertTrue("Root containd.", accounts.contains(root));
		assertTrue("Account 1 containd.", accounts.contains(account1));
		assertTrue("Account 2 containd.", accounts.contains(account2));

		// test updates
		String newUsername1 = "newusername1";
		account1 = accountDao.get(id1);
		account1.setUsername(newUsername1);
		// update keys on the id, so the rename must leave the id unchanged, as the next assertion
		// checks.
		accountDao.update(account1);

		// retrieve updated account
		assertTrue("ID stayed the same.", id1 == account1.getId());
		account1 = accountDao.get(id1);
		assertEquals("Username updated.", newUsername1, account1.getUsername());

		// test removing
		long id2 = account2.getId();
		accountDao.remove(account2);

		// After remove, get by the old id should return null, not an empty object.
		account2 = accountDao.get(id2);
		assertNull("Account has been deleted.", account2);

		// *** CONTACT ***

		// setup the contact store
		ContactDao contactDao = new ContactSqlDao(id);
		contactDao.setup();

		// test contact for root
		Contact contact = contactDao.get(root.getId());
		assertNotNull("Contact for root available.", contact);

		// *** ACCESS ***

		// setup the access store
		AccessDao accessDao = new AccessSqlDao(id);
		accessDao.setup();

		// test adding entries
		DateTime now = new DateTime();
		Access access = new Access();
		access.setAccount(account1);
		access.setDateTime(now);
		accessDao.create(access);

		// test retrieval
		AccessList accesses = accessDao.list(0, Integer.MAX_VALUE);
		assertEquals("There should be one entry.", 1, accesses.size());
		Access access1 = accesses.get(0);
		assertEquals("Account id matches.", account1.getId(), access1.getAccount().getId());
		// The stored time must round-trip exactly: equal timestamp and equal value, yet
		// assertNotSame proves the DAO built a new DateTime rather than handing back the one it
		// was given.
		assertEquals("Timestamps should match.", now.getTimestamp(), access1.getDateTime().getTimestamp());
		assertEquals("Time objects should match.", now, access1.getDateTime());
		assertNotSame("Should be different objects.", now, access1.getDateTime());

		// *** PROFILE ***

		ProfileDao profileDao = new ProfileSqlDao(id);
		profileDao.setup();

		// test inserting and retrieving
		Profile profile = new Profile();
		profile.setPreferences(new BitGroup());
		profile.setCreation(new DateTime());

		profileDao.create(profile);
		ProfileList profiles = profileDao.list(0, Integer.MAX_VALUE);

		// Index 0 is the profile just created only if the table was empty before, which holds for
		// this freshly set up in-memory schema.
		Profile profile1 = profiles.get(0);
		// Avatar and picture were never set, so they must come back as null rather than empty
		// values.
		assertNull("Avatar is null.", profile1.getAvatar());
		assertNull("Picture is null.", profile1.getPicture());
		assertNotNull("Creation is not null.", profile1.getCreation());

		// *** SETTING ***

		SettingDao settingDao = new SettingSqlDao(id);
		settingDao.setup();

		// *** SECURITY ***

		SecurityDao securityDao = new SecuritySqlDao(id);
		securityDao.setup();
		// SecurityDao.setup must create a record for root's id with the root flag set; a missing
		// record would throw a NullPointerException here instead of failing the assertion.
		assertTrue("Root security is set to root.", securityDao.get(root.getId()).isRoot());

		// close the database
		DatabaseManager.close();
	}

}
