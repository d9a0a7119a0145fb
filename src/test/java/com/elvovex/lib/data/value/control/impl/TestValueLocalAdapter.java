/*
 * Each test gets fresh H2 tables for accounts, qualities and merits, and a ValueLocalAdapter over
 * their DAOs. The merit helper creates a new account on every call, so each merit in testTopScores
 * has its own owner, and then stores the merit through the adapter. testTopScores makes two
 * qualities, puts two merits on one of them, raises one merit and reads the list back in order.
 */
package com.elvovex.lib.data.value.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.data.value.control.ValueAdapter;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.store.sql.MeritSqlDao;
import com.elvovex.lib.data.value.store.sql.QualitySqlDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Merits on H2, as the game keeps top scores: a merit belongs to one quality, and a quality's
 * merits are listed best first.
 */
public class TestValueLocalAdapter {

	private ValueAdapter adapter;
	private AccountDao accountDao;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:valuetest";
		// The handler key matches the name every DAO below receives.
		DatabaseManager.putHandler("valuetest", new ProxoolDatabaseHandler("value", "org.h2.Driver", url, url, "sa", ""));
		accountDao = new AccountSqlDao("valuetest");
		accountDao.setup();
		QualitySqlDao qualityDao = new QualitySqlDao("valuetest");
		qualityDao.setup();
		MeritSqlDao meritDao = new MeritSqlDao("valuetest");
		meritDao.setup();
		adapter = new ValueLocalAdapter(accountDao, qualityDao, meritDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	private Merit merit(String username, Quality quality, double value) throws Exception {
		Account account = new Account(0, username);
		accountDao.create(account);
		Merit merit = new Merit();
		merit.setAccount(account);
		merit.setQuality(quality);
		merit.setValue(value);
		adapter.createMerit(merit);
		return merit;
	}

	@Test
	public void testTopScores() throws Exception {
		Quality single = new Quality(0, "Top Score");
		adapter.createQuality(single);
		Quality team = new Quality(0, "Top Team Score");
		adapter.createQuality(team);
		// first starts at 1100, below second's 1300.
		Merit first = merit("first", single, 1100);
		merit("second", single, 1300);

		// first holds a merit only on single, so nothing is found under team.
		Assert.assertNull(adapter.getMerit(first.getAccount(), team));
		first.setValue(1400);
		// Raising first to 1400 puts it above second's 1300, so the list order swaps: first leads
		// and second follows with 1300.
		adapter.updateMerit(first);

		MeritList best = adapter.getMeritList(single, 0, 10);
		Assert.assertEquals("first", best.get(0).getAccount().getUsername());
		Assert.assertEquals(1300, best.get(1).getValue(), 0.0);
	}

}
