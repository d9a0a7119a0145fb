/*
 * Tests the score web service by posting raw JSON to the score1 endpoints. Each request is an
 * object that holds the caller's logon under "logon" followed by the command's arguments, and each
 * answer is an object whose "result" array the transfer classes read. Root gives alice a rating
 * and builds rankings, then bob reads the ratings and the ranking list.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONStringer;
import com.elvovex.lib.data.score.control.RatingUtil;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.data.score.transfer.RankingListIO;
import com.elvovex.lib.data.score.transfer.RatingListIO;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;
import com.fentador.server.ServerClients;


import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The JSON web service of the scores as the game server serves it: a page reads the ratings of
 * some accounts and the ranking list; an unknown command gets an empty answer.
 */
public class TestScoreConnectControl {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testRatingsAndRankings() throws Exception {
		UserManager alice = clients.login("alice");
		UserManager bob = clients.login("bob");
		ScoreManager admin = new ScoreManager(new ScoreClientControl(clients.client("score1")), clients.login("root"));
		// Only alice receives a rating, so bob stays unrated.
		Rating rating = RatingUtil.create(alice.getAccount());
		rating.setRating(1500);
		admin.createRating(rating);
		admin.buildRankings();

		AccountList accounts = new AccountList();
		accounts.add(alice.getAccount());
		accounts.add(bob.getAccount());
		JSONStringer request = new JSONStringer();
		request.object().key("logon");
		LogonIO.write(request, bob.getLogon());
		request.key("accounts");
		AccountListIO.write(request, accounts);
		request.endObject();
		// The accounts are sent in the order alice, bob, and the result keeps that order.
		RatingList ratings = RatingListIO.read(new JSONObject(clients.post("score1/getRatingList", request.toString())).getJSONArray("result"));
		Assert.assertEquals(1500, ratings.get(0).getRating(), 0.0);
		// Bob has no rating, so his place in the result holds null rather than being dropped.
		Assert.assertNull(ratings.get(1));

		request = new JSONStringer();
		request.object().key("logon");
		LogonIO.write(request, bob.getLogon());
		// The ranking request carries start and limit in place of an account list.
		request.key("start").value(0).key("limit").value(10).endObject();
		RankingList rankings = RankingListIO.read(new JSONObject(clients.post("score1/getRankingList", request.toString())).getJSONArray("result"));
		// Only alice was rated, so the ranking list has one entry.
		Assert.assertEquals(1, rankings.size());
		Assert.assertEquals("alice", rankings.get(0).getAccount().getUsername());

		// The ranking request body is reused here, and the answer is the empty string rather than
		// an object with a result.
		Assert.assertEquals("", clients.post("score1/putRatingList", request.toString()));
	}

}
