/*
 * Runs VoteLocalAdapter over a vote DAO and a choice DAO that share one in-memory H2 database,
 * reached through a handler name registered before each test and closed after it. The single test
 * moves one account's choice through set, change and clear, then fills two votes to compare their
 * order in the list.
 */
package com.elvovex.lib.comm.vote.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.comm.vote.control.VoteAdapter;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.vote.store.sql.ChoiceSqlDao;
import com.elvovex.lib.comm.vote.store.sql.VoteSqlDao;
import com.elvovex.lib.role.user.model.Account;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Votes on H2: each account holds one choice per vote, a new choice moves its count, and votes
 * are listed by their average once they have seven.
 */
public class TestVoteLocalAdapter {

	private VoteAdapter adapter;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:votetest";
		// The DAOs look the database up by the key "votetest", so this key and their constructor
		// argument must match.
		DatabaseManager.putHandler("votetest", new ProxoolDatabaseHandler("vote", "org.h2.Driver", url, url, "sa", ""));
		VoteSqlDao voteDao = new VoteSqlDao("votetest");
		voteDao.setup();
		ChoiceSqlDao choiceDao = new ChoiceSqlDao("votetest");
		choiceDao.setup();
		adapter = new VoteLocalAdapter(voteDao, choiceDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testChoicesAndOrder() throws Exception {
		adapter.create(1);
		adapter.create(2);
		Account voter = new Account(1, "voter");
		// The second call replaces the first choice instead of adding one, which is why the count
		// for 2 falls back to 0 at the next asserts.
		adapter.setChoice(voter, 1, 2);
		adapter.setChoice(voter, 1, 4);
		Assert.assertEquals(4, adapter.getChoice(voter, 1));
		Assert.assertEquals(0, adapter.getVote(1).getCount(2));
		Assert.assertEquals(1, adapter.getVote(1).getCount(4));
		// A choice of -1 withdraws the vote: the total count drops to 0 and getChoice then reports
		// -1.
		adapter.setChoice(voter, 1, -1);
		Assert.assertEquals(0, adapter.getVote(1).getTotalCount());
		Assert.assertEquals(-1, adapter.getChoice(voter, 1));

		// seven low votes on 1 rank it below seven high votes on 2, even with more votes
		for (int i = 1; i <= 8; i++) {
			// Account 1 here has the same id as voter, whose choice on vote 1 was cleared above,
			// so eight choices of 1 are counted.
			adapter.setChoice(new Account(i, null), 1, 1);
		}
		for (int i = 1; i <= 7; i++) {
			adapter.setChoice(new Account(i, null), 2, 5);
		}
		// Vote 2 averages 35 / 7 = 5.0 and vote 1 averages 8 / 8 = 1.0, so vote 2 is listed first
		// although vote 1 has one vote more.
		VoteList list = adapter.getVoteList(0, 10);
		Assert.assertEquals(2, list.get(0).getId());
		Vote vote = list.get(1);
		Assert.assertEquals(8, vote.getCount(1));
		// Eight choices of 1 sum to 8, and 8 / 8 gives exactly 1.0, hence the zero delta.
		Assert.assertEquals(1.0, vote.getAverageCount(), 0.0);
		// a first choice on a vote not created yet is counted under its id
		adapter.setChoice(voter, 3, 4);
		Assert.assertEquals(1, adapter.getVote(3).getCount(4));
	}

}
