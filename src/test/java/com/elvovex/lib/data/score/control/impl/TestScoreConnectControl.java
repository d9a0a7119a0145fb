package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONStringer;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.data.score.control.RatingUtil;
import com.elvovex.lib.data.score.control.ScoreLogic;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.score.store.sql.RankingSqlDao;
import com.elvovex.lib.data.score.store.sql.RatingSqlDao;
import com.elvovex.lib.data.score.transfer.RankingListIO;
import com.elvovex.lib.data.score.transfer.RatingListIO;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.transfer.AccountListIO;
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
 * The JSON web service of the scores, served over HTTP: a page reads the ratings of some accounts
 * and the ranking list; an unknown command gets an empty answer.
 */
public class TestScoreConnectControl {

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
	public void testRatingsAndRankings() throws Exception {
		String url = "jdbc:h2:mem:scoreconnecttest";
		DatabaseManager.putHandler("scoreconnect", new ProxoolDatabaseHandler("scoreconnect", "org.h2.Driver", url, url, "sa", ""));
		SimpleHttpServer server = new SimpleHttpServer();
		try {
			AccountSqlDao accountDao = new AccountSqlDao("scoreconnect");
			RatingSqlDao ratingDao = new RatingSqlDao("scoreconnect");
			RankingSqlDao rankingDao = new RankingSqlDao("scoreconnect");
			accountDao.setup();
			ratingDao.setup();
			rankingDao.setup();
			ScoreLogic logic = new ScoreLogic(new ScoreLocalAdapter(accountDao, ratingDao, rankingDao));
			AccountList accounts = new AccountList();
			for (String name : new String[] {"low", "top", "new"}) {
				Account account = new Account(0, name);
				accountDao.create(account);
				accounts.add(account);
			}
			for (int i = 0; i < 2; i++) {
				Rating rating = RatingUtil.create(accounts.get(i));
				rating.setRating(1200 + 300 * i);
				logic.createRating(rating);
			}
			logic.buildRankings();

			UserValidator validator = new UserValidator() {
				public boolean valid(Logon logon) {
					return true;
				}
				public boolean valid(Logon logon, BitGroup restrictions) {
					return false;
				}
			};
			HttpServiceList services = new HttpServiceList();
			services.add(new ScoreConnectControl(new ScoreLocalControl(validator, new BitGroup(1), logic), "/universe1/con/score1/*"));
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			server.open("127.0.0.1", port, services);
			String base = "http://127.0.0.1:" + port + "/universe1/con/score1/";
			Logon logon = new Logon();
			logon.setAccount(accounts.get(2));
			logon.setSession("session");

			JSONStringer request = new JSONStringer();
			request.object().key("logon");
			LogonIO.write(request, logon);
			request.key("accounts");
			AccountListIO.write(request, accounts);
			request.endObject();
			RatingList ratings = RatingListIO.read(new JSONObject(post(base + "getRatingList", request.toString())).getJSONArray("result"));
			Assert.assertEquals(3, ratings.size());
			Assert.assertEquals(1500, ratings.get(1).getRating(), 0.0);
			Assert.assertNull(ratings.get(2));

			request = new JSONStringer();
			request.object().key("logon");
			LogonIO.write(request, logon);
			request.key("start").value(0).key("limit").value(10).endObject();
			RankingList rankings = RankingListIO.read(new JSONObject(post(base + "getRankingList", request.toString())).getJSONArray("result"));
			Assert.assertEquals(2, rankings.size());
			Assert.assertEquals("top", rankings.get(0).getAccount().getUsername());

			Assert.assertEquals("", post(base + "putRatingList", request.toString()));
		} finally {
			server.close();
			DatabaseManager.close();
		}
	}

}
