/*
 * Builds a complete order back end for each test. The pieces are an in-memory H2 database with all
 * user, product and order tables, a PayPal exchange, a product with a 30-day article, and a buyer
 * without e-mail. These sit behind PayPalHttpService on the project's HTTP server, while the
 * PayPal side runs locally through PayPalStandIn, whose URL reaches the service through the
 * "paypal.server" property. Tests post form requests. "button" builds the payment form, and
 * "notify" delivers a payment notification. Each outcome is then checked in the order logic and
 * the membership store. The transaction handler lives for the whole class; server, database and
 * property are reset around every test.
 */
package com.elvovex.lib.cash.order.control.impl.paypal;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.control.ExchangeCoordinator;
import com.elvovex.lib.cash.order.control.OrderLogic;
import com.elvovex.lib.cash.order.model.Exchange;
import com.elvovex.lib.cash.order.model.ExchangeType;
import com.elvovex.lib.cash.order.model.OrderEngineAdapter;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.store.sql.ExchangeSqlDao;
import com.elvovex.lib.cash.order.store.sql.OrderSqlDao;
import com.elvovex.lib.cash.product.control.ProductLogic;
import com.elvovex.lib.cash.product.control.impl.ProductLocalAdapter;
import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.sql.ArticleSqlDao;
import com.elvovex.lib.cash.product.store.sql.MembershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.OwnershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.ProductSqlDao;
import com.elvovex.lib.cash.product.store.sql.SerialSqlDao;
import com.elvovex.lib.exec.script.store.sql.ScriptSqlDao;
import com.elvovex.lib.role.user.control.UserLogic;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.control.impl.UserLocalNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.sql.AccessSqlDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.ContactSqlDao;
import com.elvovex.lib.role.user.store.sql.MasterSqlDao;
import com.elvovex.lib.role.user.store.sql.ProfileSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;
import com.elvovex.lib.role.user.store.sql.SettingSqlDao;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import paypal.PayPalStandIn;

/**
 * PayPal payments through the service as a server serves it, against the PayPal stand-in: the
 * button offers an article that exists, and a notification grants the membership only once PayPal verifies
 * it (the test itself marks the payment verified) and its amount is right.
 */
public class TestPayPalHttpService {

	/**
	 * The PayPal side; each test sets whether it verifies notifications.
	 */
	private PayPalStandIn payPal;
	private SimpleHttpServer server;
	private int port;
	/**
	 * Used to look up stored orders by exchange and transaction id.
	 */
	private OrderLogic orderLogic;
	private ProductLocalAdapter productAdapter;
	/**
	 * Its account must equal the "business" field of a notification.
	 */
	private Exchange exchange;
	/**
	 * Its id is the item number in requests, and its price is what the paid amount is compared
	 * with.
	 */
	private Article article;
	/**
	 * Its id appears in the "custom" field of the button and the notification.
	 */
	private Account buyer;

	@BeforeClass
	public static void startTransactions() throws Exception {
		// One transaction handler for all tests, logging under "target/" and closed after the
		// class.
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the PayPal side take a free port; its URL carries that port.
		payPal = new PayPalStandIn(0);
		System.setProperty("paypal.server", payPal.getURL());
		String db = "paypaltest";
		// An in-memory H2 database named "paypaltest". DatabaseManager.close in teardown ends it,
		// so each test's setup creates the tables again.
		DatabaseManager.putHandler(db, new ProxoolDatabaseHandler("paypal", "org.h2.Driver", "jdbc:h2:mem:" + db, "jdbc:h2:mem:" + db, "sa", ""));
		AccountSqlDao accountDao = new AccountSqlDao(db);
		AccessSqlDao accessDao = new AccessSqlDao(db);
		ContactSqlDao contactDao = new ContactSqlDao(db);
		ProfileSqlDao profileDao = new ProfileSqlDao(db);
		SettingSqlDao settingDao = new SettingSqlDao(db);
		ScriptSqlDao scriptDao = new ScriptSqlDao(db);
		SecuritySqlDao securityDao = new SecuritySqlDao(db);
		MasterSqlDao masterDao = new MasterSqlDao(db);
		ProductSqlDao productDao = new ProductSqlDao(db);
		ArticleSqlDao articleDao = new ArticleSqlDao(db);
		MembershipSqlDao membershipDao = new MembershipSqlDao(db);
		OwnershipSqlDao ownershipDao = new OwnershipSqlDao(db);
		SerialSqlDao serialDao = new SerialSqlDao(db);
		OrderSqlDao orderDao = new OrderSqlDao(db);
		ExchangeSqlDao exchangeDao = new ExchangeSqlDao(db);
		// Every table has to exist before the adapters and logic below use them.
		accountDao.setup();
		accessDao.setup();
		contactDao.setup();
		profileDao.setup();
		settingDao.setup();
		scriptDao.setup();
		securityDao.setup();
		masterDao.setup();
		productDao.setup();
		articleDao.setup();
		membershipDao.setup();
		ownershipDao.setup();
		serialDao.setup();
		orderDao.setup();
		exchangeDao.setup();
		UserLocalAdapter userAdapter = new UserLocalAdapter(accountDao, accessDao, contactDao, profileDao, settingDao, scriptDao, securityDao, masterDao);
		// Collaborators that these payment paths do not reach are passed as null.
		UserLogic userLogic = new UserLogic(userAdapter, null, null, null, null, null, null, null, accountDao, contactDao, settingDao, securityDao, accessDao, null);
		productAdapter = new ProductLocalAdapter(accountDao, productDao, articleDao, membershipDao, ownershipDao, serialDao);
		// The notifier's templates just substitute the title and the message. The order engine
		// adapter has no overrides.
		orderLogic = new OrderLogic(userAdapter, new UserLocalNotifier("${title}", "${message}", null), productAdapter, null, accountDao, orderDao,
				exchangeDao, productDao, membershipDao, ownershipDao, new OrderEngineAdapter() { }, null);

		exchange = new Exchange();
		exchange.setName("PayPal");
		exchange.setEnabled(true);
		exchange.setExchangeType(ExchangeType.PAYPAL);
		exchange.setExchangeAccount("seller@shop.example");
		// The exchange is stored first so that orders can refer to it.
		exchangeDao.create(exchange);
		Product product = new Product();
		product.setName("Membership");
		productAdapter.createProduct(product);
		article = new Article();
		article.setTitle("30 days");
		article.setProduct(product);
		// 499 is shown as "4.99" on the PayPal button.
		article.setPrice(499);
		// 30 days in seconds: 2592000. The membership test checks the expiration against this.
		article.setDuration(30 * 24 * 3600);
		productAdapter.createArticle(article);
		// no e-mail, so the order notices mail nothing
		buyer = userAdapter.create("buyer", "buyer", null);

		// Ties the exchange to the user, product and order logic that a notification updates.
		ExchangeCoordinator coordinator = new ExchangeCoordinator(exchange, userLogic, new ProductLogic(productAdapter), orderLogic, null, null);
		HttpServiceList services = new HttpServiceList();
		services.add(new PayPalHttpService(coordinator, "/paypal/*", false));
		// A free TCP port, closed again before the server binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new SimpleHttpServer();
		server.open("127.0.0.1", port, services);
	}

	@After
	public void tearDown() throws Exception {
		// The HTTP server stops first so no request reaches the PayPal side or the database while
		// those close.
		server.close();
		payPal.close();
		System.clearProperty("paypal.server");
		DatabaseManager.close();
	}

	/**
	 * Posts a URL-encoded form to one command and returns the body. The 5000 ms read timeout turns
	 * a missing answer into a SocketTimeoutException, which the unverified test relies on.
	 */
	private String post(String command, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/paypal/" + command).openConnection();
		connection.setDoOutput(true);
		connection.setReadTimeout(5000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the answer is what sends the request and waits for it.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * txn_id "T1" is the key the tests look the order up by, and mc_gross is the paid amount.
	 * "custom" repeats the button's "buyer,buyer,0" value, and "%40" encodes "@" so business
	 * matches the exchange account.
	 */
	private void notify(String amount) throws Exception {
		post("notify", "txn_id=T1&item_number=" + article.getId() + "&item_name=30+days&payment_status=Completed&mc_gross=" + amount
				+ "&mc_currency=USD&business=seller%40shop.example&custom=" + buyer.getId() + "," + buyer.getId() + ",0&quantity=1"
				+ "&first_name=Jane&last_name=Doe&payer_email=jane%40mail.example");
	}

	/**
	 * null while the buyer has no membership of the article's product.
	 */
	private Membership membership() throws Exception {
		return productAdapter.getMembership(buyer, article.getProduct());
	}

	@Test
	public void testVerifiedPaymentGrantsMembership() throws Exception {
		// Asks for the payment form for the article and the buyer.
		String button = post("button", "article=" + article.getId() + "&buyer=" + buyer.getId() + "&successURL=ok&failureURL=no");
		// The form must post to the PayPal side started for this test.
		Assert.assertTrue(button, button.contains("action=\"" + payPal.getURL() + "\""));
		// 499 becomes "4.99".
		Assert.assertTrue(button, button.contains("name=\"amount\" value=\"4.99\""));
		Assert.assertTrue(button, button.contains("name=\"custom\" value=\"" + buyer.getId() + "," + buyer.getId() + ",0\""));
		// An article id that does not exist gives this error text instead of a form.
		Assert.assertEquals("ERROR: invalid input!", post("button", "article=99&buyer=" + buyer.getId()).trim());

		// Without this the notification below would not be verified.
		payPal.setVerified(true);
		notify("4.99");
		// A verified notification with the right amount stores order "T1" as completed.
		Assert.assertEquals(OrderStatus.COMPLETED, orderLogic.getOrder(exchange, "T1").getStatus());
		// Expiration after now plus 29 days shows a 30-day grant, with one day of slack for the
		// time the test takes.
		DateTime inTwentyNineDays = new DateTime();
		inTwentyNineDays.addDays(29);
		Assert.assertTrue(membership().getExpiration().after(inTwentyNineDays));
	}

	@Test
	public void testUnverifiedPaymentIsNotStored() throws Exception {
		// left unanswered, so that PayPal sends it again
		try {
			// With verification left off, the service sends no answer, so the read times out.
			notify("4.99");
			Assert.fail("An unverified notification was answered.");
		} catch (SocketTimeoutException e) {
			// unanswered
		}
		// Nothing was stored, so neither the order nor the membership exists.
		Assert.assertNull(orderLogic.getOrder(exchange, "T1"));
		Assert.assertNull(membership());
	}

	@Test
	public void testWrongAmountFails() throws Exception {
		payPal.setVerified(true);
		// 1.00 instead of 4.99: the order is stored, but with FAILURE status and no membership.
		notify("1.00");
		Assert.assertEquals(OrderStatus.FAILURE, orderLogic.getOrder(exchange, "T1").getStatus());
		Assert.assertNull(membership());
	}

}
