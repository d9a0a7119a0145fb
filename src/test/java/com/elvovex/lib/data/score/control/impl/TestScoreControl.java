/*
 * Builds a fresh in-memory score store before each test and wires an admin and a player
 * ScoreManager to one control chain. The chain's validator lets anyone through the plain check but
 * passes the restricted check only for the admin's account. The helper rate writes ratings through
 * the admin manager. testRankingOrder then builds rankings and reads them back. testRatingLookups
 * reads ratings per account and stores the outcome of one game that RatingUtil computes. The
 * Bitronix handler is set once for the class, before any setUp, and closed after the last test.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.LocalIOClient;
import com.elvovex.lib.data.score.control.RatingUtil;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.control.ScoreException;
import com.elvovex.lib.data.score.control.ScoreLogic;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.score.store.sql.RankingSqlDao;
import com.elvovex.lib.data.score.store.sql.RatingSqlDao;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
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
 * Standings as the stats screen reads them, through the client and handler controls and the
 * logic to H2: rankings follow the ratings, equal ratings share a rank, and rating lists answer
 * per account. Only the admin writes.
 */
public class TestScoreControl {

	/**
	 * Calls as the account "top" at index 1, the only account that passes the restricted check.
	 */
	private ScoreManager admin;
	/**
	 * Supplies a new Logon with no account on every call, so it passes only the unrestricted
	 * check.
	 */
	private ScoreManager player;
	/**
	 * Filled in setUp in the order low, top, tied, new; rate and both tests address accounts by
	 * these indexes.
	 */
	private AccountList accounts = new AccountList();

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
		String url = "jdbc:h2:mem:scoretest";
		// The handler key "scoretest" is the same name every DAO below is given.
		DatabaseManager.putHandler("scoretest", new ProxoolDatabaseHandler("score", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("scoretest");
		accountDao.setup();
		RatingSqlDao ratingDao = new RatingSqlDao("scoretest");
		ratingDao.setup();
		RankingSqlDao rankingDao = new RankingSqlDao("scoretest");
		rankingDao.setup();
		// Its account is set only at the end of setUp; the validator and the admin supplier read
		// this object on each call, so the late assignment still takes effect.
		final Logon adminLogon = new Logon();
		UserValidator validator = new UserValidator() {
			public boolean valid(Logon logon) {
				return true;
			}
			public boolean valid(Logon logon, BitGroup restrictions) {
				// A restricted call passes only when the caller's account equals the admin's; the
				// player's fresh Logon does not match, which is why its buildRankings fails with
				// error.NoPermission.
				return adminLogon.getAccount().equals(logon.getAccount());
			}
		};
		ScoreControl control = new ScoreClientControl(new LocalIOClient(new ScoreHandlerControl(
				new ScoreLocalControl(validator, new BitGroup(1), new ScoreLogic(new ScoreLocalAdapter(accountDao, ratingDao, rankingDao))))));
		// Both managers share this one chain, so they differ only in the logon they supply.
		admin = new ScoreManager(control, () -> adminLogon);
		player = new ScoreManager(control, Logon::new);
		// Created in the order the indexes in the tests rely on: 0 low, 1 top, 2 tied, 3 new.
		for (String name : new String[] {"low", "top", "tied", "new"}) {
			Account account = new Account(0, name);
			accountDao.create(account);
			accounts.add(account);
		}
		// The admin becomes the stored account "top", which exists only after the loop above has
		// created it.
		adminLogon.setAccount(accounts.get(1));
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	/**
	 * Creates a rating for the account at the given index and stores it through the admin manager.
	 */
	private void rate(int index, double value) throws Exception {
		Rating rating = RatingUtil.create(accounts.get(index));
		rating.setRating(value);
		admin.createRating(rating);
	}

	@Test
	public void testRankingOrder() throws Exception {
		// Two accounts tie at 1500 above one at 1200, and the account "new" gets no rating.
		rate(0, 1200);
		rate(1, 1500);
		rate(2, 1500);
		try {
			player.buildRankings();
			Assert.fail("A player built the rankings.");
		} catch (ScoreException e) {
			Assert.assertTrue(e.getMessage().startsWith("error.NoPermission"));
		}
		// Rankings are built from the ratings stored so far; the player may still read them below.
		admin.buildRankings();

		RankingList rankings = player.getRankingList(0, 10);
		Assert.assertEquals(3, rankings.size());
		// Ranks are dense: the two 1500 ratings share rank 1 and the 1200 rating gets rank 2, not
		// 3.
		Assert.assertEquals(1, rankings.get(0).getRank());
		Assert.assertEquals(1, rankings.get(1).getRank());
		Assert.assertEquals(2, rankings.get(2).getRank());
		Assert.assertEquals("low", rankings.get(2).getAccount().getUsername());
		// The tie makes rank 1 hold two accounts, one of them "tied".
		Assert.assertEquals(2, rankings.getAccountsForRank(1).size());
		Assert.assertTrue(rankings.getAccountsForRank(1).contains(accounts.get(2)));
		Assert.assertEquals(accounts.get(0), rankings.getAccounts().get(2));
		// The unrated account has no ranking, which is also why the list holds three entries, not
		// four.
		Assert.assertNull(admin.getRanking(accounts.get(3)));
	}

	@Test
	public void testRatingLookups() throws Exception {
		rate(0, 1200);
		rate(1, 1500);
		// Asks for all four accounts, though only low and top were rated.
		RatingList ratings = player.getRatingList(accounts);
		// one entry per account in the order asked, null for the unrated one
		Assert.assertEquals(4, ratings.size());
		Assert.assertEquals(1500, ratings.get(1).getRating(), 0.0);
		Assert.assertNull(ratings.get(3));
		// A lookup by account gives the same entry as a lookup by position.
		Assert.assertEquals(1200, ratings.get(accounts.get(0)).getRating(), 0.0);
		Assert.assertNull(ratings.get(accounts.get(3)));
		Assert.assertNull(admin.getRating(accounts.get(3)));

		// a game between the rated and the new player: the winner gains, the loser loses
		AccountList players = new AccountList();
		players.add(accounts.get(1));
		players.add(accounts.get(3));
		RankingList result = new RankingList();
		// The unrated player is listed at rank 1 and top at rank 2, so the new player beat the
		// 1500 one.
		result.add(ranking(accounts.get(3), 1));
		result.add(ranking(accounts.get(1), 2));
		// The input list holds a null entry for the new player; after putRatingList that player
		// has a stored rating above RatingUtil.INITIAL_RATING.
		RatingList newRatings = RatingUtil.getNewRatings(result, admin.getRatingList(players));
		admin.putRatingList(newRatings);
		Assert.assertTrue(admin.getRating(accounts.get(3)).getRating() > RatingUtil.INITIAL_RATING);
		Assert.assertTrue(admin.getRating(accounts.get(1)).getRating() < 1500);
		// One game played means one competition recorded for top.
		Assert.assertEquals(1, admin.getRating(accounts.get(1)).getCompetitions());
	}

	/**
	 * Builds a game result entry with only account and rank set.
	 */
	private static Ranking ranking(Account account, long rank) {
		Ranking ranking = new Ranking();
		ranking.setAccount(account);
		ranking.setRank(rank);
		return ranking;
	}

}
