package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONStringer;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductLogic;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.store.sql.ArticleSqlDao;
import com.elvovex.lib.cash.product.store.sql.MembershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.OwnershipSqlDao;
import com.elvovex.lib.cash.product.store.sql.ProductSqlDao;
import com.elvovex.lib.cash.product.store.sql.SerialSqlDao;
import com.elvovex.lib.cash.product.transfer.MembershipIO;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JSON web service of the products, served over HTTP: a page reads a product and an
 * account's membership; a malformed request gets an empty answer.
 */
public class TestProductConnectControl {

	@BeforeClass
	public static void startTransactions() throws Exception {
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void testProductAndMembership() throws Exception {
		String url = "jdbc:h2:mem:productconnecttest";
		DatabaseManager.putHandler("productconnect", new ProxoolDatabaseHandler("productconnect", "org.h2.Driver", url, url, "sa", ""));
		SimpleHttpServer server = new SimpleHttpServer();
		try {
			AccountSqlDao accountDao = new AccountSqlDao("productconnect");
			ProductSqlDao productDao = new ProductSqlDao("productconnect");
			ArticleSqlDao articleDao = new ArticleSqlDao("productconnect");
			MembershipSqlDao membershipDao = new MembershipSqlDao("productconnect");
			OwnershipSqlDao ownershipDao = new OwnershipSqlDao("productconnect");
			SerialSqlDao serialDao = new SerialSqlDao("productconnect");
			accountDao.setup();
			productDao.setup();
			articleDao.setup();
			membershipDao.setup();
			ownershipDao.setup();
			serialDao.setup();
			ProductLocalAdapter adapter = new ProductLocalAdapter(accountDao, productDao, articleDao, membershipDao, ownershipDao, serialDao);
			Account account = new Account(0, "player");
			accountDao.create(account);
			Product product = new Product();
			product.setName("Membership");
			product.setDescription("Online games");
			adapter.createProduct(product);
			Membership membership = new Membership();
			membership.setOwner(account);
			membership.setProduct(product);
			membership.setExpiration(new DateTime(1700000000000L));
			adapter.createMembership(membership);

			UserValidator validator = new UserValidator() {
				public boolean valid(Logon logon) {
					return true;
				}
				public boolean valid(Logon logon, BitGroup restrictions) {
					return false;
				}
			};
			HttpServiceList services = new HttpServiceList();
			services.add(new ProductConnectControl(new ProductLocalControl(validator, new BitGroup(32), new ProductLogic(adapter)), "/universe1/con/product/*"));
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			server.open("127.0.0.1", port, services);
			String base = "http://127.0.0.1:" + port + "/universe1/con/product/";
			Logon logon = new Logon();
			logon.setAccount(account);
			logon.setSession("session");

			JSONStringer request = new JSONStringer();
			request.object().key("logon");
			LogonIO.write(request, logon);
			request.key("id").value(product.getId()).endObject();
			Product read = ProductIO.read(new JSONObject(post(base + "getProduct", request.toString())).getJSONObject("result"));
			Assert.assertEquals("Online games", read.getDescription());

			request = new JSONStringer();
			request.object().key("logon");
			LogonIO.write(request, logon);
			request.key("account");
			AccountIO.write(request, account);
			request.key("product");
			ProductIO.write(request, product);
			request.endObject();
			Membership readMembership = MembershipIO.read(new JSONObject(post(base + "getMembership", request.toString())).getJSONObject("result"));
			Assert.assertEquals(new DateTime(1700000000000L), readMembership.getExpiration());

			Assert.assertEquals("", post(base + "getProduct", "{\"id\": "));
		} finally {
			server.close();
			DatabaseManager.close();
		}
	}

}
