/*
 * Tests the score server through the servers that ServerClients starts. Root puts two ratings and
 * builds rankings from them, and a player's attempt to put ratings is refused. Bob then reads the
 * ranking list, his own ranking and the ratings on endpoint score1. A second endpoint, score2, has
 * no rankings.
 */
package com.elvovex.lib.data.score.control;

import com.elvovex.lib.data.score.control.impl.ScoreClientControl;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The score server as the game server joins it: ratings put by the admin, rankings built from
 * them, read as the stats screen reads them; each score endpoint has its own tables.
 */
public class TestScoreServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	/**
	 * Builds a rating for the user's account with the given value and a fixed volatility and
	 * competition count.
	 */
	private static Rating rating(UserManager user, double value) {
		Rating rating = new Rating();
		rating.setAccount(user.getAccount());
		rating.setRating(value);
		rating.setVolatility(100);
		rating.setCompetitions(1);
		return rating;
	}

	@Test
	public void testRankingAndRating() throws Exception {
		UserManager alice = clients.login("alice");
		UserManager bob = clients.login("bob");
		ScoreManager overall = new ScoreManager(new ScoreClientControl(clients.client("score1")), clients.login("root"));
		RatingList ratings = new RatingList();
		// Bob is added before alice, so the ranking order below comes from the ratings, not from
		// the order of insertion.
		ratings.add(rating(bob, 950));
		ratings.add(rating(alice, 1020));
		overall.putRatingList(ratings);
		// Rankings are built from the ratings already put, so this call must follow putRatingList.
		overall.buildRankings();
		try {
			new ScoreManager(new ScoreClientControl(clients.client("score1")), bob).putRatingList(ratings);
			Assert.fail("A player put ratings.");
		} catch (ScoreException e) {
			// admins only
		}

		ScoreManager scores = new ScoreManager(new ScoreClientControl(clients.client("score1")), bob);
		RankingList rankings = scores.getRankingList(0, 10);
		// Alice, at 1020, ranks above bob, at 950, so she holds rank 1 and bob holds rank 2.
		Assert.assertEquals("alice", rankings.get(0).getAccount().getUsername());
		Assert.assertEquals(1, rankings.get(0).getRank());
		Assert.assertEquals(2, scores.getRanking(bob.getAccount()).getRank());
		// The ratings come back in the order of the ranked accounts, so entry 0 is alice.
		Assert.assertEquals(1020, scores.getRatingList(rankings.getAccounts()).get(0).getRating(), 0.001);
		Assert.assertEquals(950, scores.getRating(bob.getAccount()).getRating(), 0.001);
		// Endpoint score2 keeps its own tables, so nothing built on score1 shows there.
		Assert.assertEquals(0, new ScoreManager(new ScoreClientControl(clients.client("score2")), bob).getRankingSize());
	}

}
