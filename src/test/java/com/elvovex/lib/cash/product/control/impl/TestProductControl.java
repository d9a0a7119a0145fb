/*
 * Builds the whole product stack in one process: SQL DAOs on an in-memory H2 database, user and
 * product logic above them, the local control that checks permissions, and the handler and client
 * controls, joined in memory by LocalIOClient. setUp rebuilds all of this for each test, and
 * tearDown closes the database and transaction handlers. The test creates an admin and a player
 * and has the admin create a product. It shows that the player's membership create is rejected,
 * then reads the admin's grant back as the player.
 */
package com.elvovex.lib.cash.product.control.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductException;
import com.elvovex.lib.cash.product.control.ProductLogic;
import com.elvovex.lib.cash.product.control.ProductManager;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.sql.ArticleSqlDao;
import com.elvovex.lib.cash.product.store.sql.MembershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.OwnershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.ProductSqlDao;
import com.elvovex.lib.cash.product.store.sql.SerialSqlDao;
import com.elvovex.lib.comm.LocalIOClient;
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
 * The subscription the app checks: a cash admin grants a membership of a product through the
 * product manager, controls and H2 (the test grants it itself), and the player reads its
 * expiration; a player cannot grant one.
 */
public class TestProductControl {

	/**
	 * The same group is handed to ProductLocalControl and set as the admin account's permissions;
	 * the player gets an empty group instead.
	 */
	private static final BitGroup CASH_ADMIN = new BitGroup(32);

	private AccountSqlDao accountDao;
	private SecuritySqlDao securityDao;
	private ProductClientControl control;

	@Before
	public void setUp() throws Exception {
		// The transaction handler is global and is installed before any DAO is built; every DAO
		// names the "producttest" database handler registered next.
		TransactionManager.setHandler(new BitronixTransactionHandler("rolecash", "target/"));
		String url = "jdbc:h2:mem:producttest";
		DatabaseManager.putHandler("producttest", new ProxoolDatabaseHandler("product", "org.h2.Driver", url, url, "sa", ""));
		accountDao = new AccountSqlDao("producttest");
		securityDao = new SecuritySqlDao("producttest");
		ProductSqlDao productDao = new ProductSqlDao("producttest");
		ArticleSqlDao articleDao = new ArticleSqlDao("producttest");
		MembershipSqlDao membershipDao = new MembershipSqlDao("producttest");
		OwnershipSqlDao ownershipDao = new OwnershipSqlDao("producttest");
		SerialSqlDao serialDao = new SerialSqlDao("producttest");
		accountDao.setup();
		securityDao.setup();
		productDao.setup();
		articleDao.setup();
		membershipDao.setup();
		ownershipDao.setup();
		serialDao.setup();

		// Nulls fill the constructor slots this test does not wire; only the account and security
		// stores are supplied.
		UserLocalAdapter userAdapter = new UserLocalAdapter(accountDao, null, null, null, null, null, securityDao, null);
		UserLogic userLogic = new UserLogic(userAdapter, null, null, null, null, null, null, null, accountDao, null, null, securityDao, null, null);
		ProductLogic logic = new ProductLogic(new ProductLocalAdapter(accountDao, productDao, articleDao, membershipDao, ownershipDao, serialDao));
		// A ProductManager call goes through the client control, LocalIOClient, the handler
		// control and the local control to the logic, all as bytes within the calling thread.
		control = new ProductClientControl(new LocalIOClient(new ProductHandlerControl(new ProductLocalControl(userLogic, CASH_ADMIN, logic))));
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
		TransactionManager.close();
	}

	/**
	 * Creates an account, an enabled security record carrying the given permissions, and a Logon
	 * whose session comes from accountDao.encrypt over the new id and name. The id is read only
	 * after create has run.
	 */
	private Logon logon(String username, BitGroup permissions) throws Exception {
		Account account = new Account(0, username);
		accountDao.create(account);
		accountDao.change(account.getId(), username);
		Security security = new Security();
		security.setId(account.getId());
		security.setEnabled(true);
		security.setPermissions(permissions);
		securityDao.create(security);
		Logon logon = new Logon();
		logon.setAccount(account);
		logon.setSession(accountDao.encrypt(account.getId(), username));
		return logon;
	}

	@Test
	public void adminGrantsMembershipThatPlayerReads() throws Exception {
		Logon adminLogon = logon("admin", CASH_ADMIN);
		// ProductManager takes a session supplier, and this lambda returns the same Logon on every
		// call.
		ProductManager admin = new ProductManager(control, () -> adminLogon);
		Logon playerLogon = logon("player", new BitGroup());
		ProductManager player = new ProductManager(control, () -> playerLogon);
		Account account = playerLogon.getAccount();
		Product product = new Product();
		product.setName("Membership");
		admin.createProduct(product);

		Membership membership = new Membership();
		membership.setOwner(account);
		membership.setProduct(player.getProduct(product.getId()));
		DateTime expiration = new DateTime();
		expiration.addDays(30);
		membership.setExpiration(expiration);
		try {
			player.createMembership(membership);
			fail("A player granted a membership.");
		} catch (ProductException e) {
			// expected
		}
		admin.createMembership(membership);

		// The expiration comes back through the store equal to the value set before the grant, so
		// no precision is lost.
		assertEquals(expiration, player.getMembership(account, product).getExpiration());
	}

}
