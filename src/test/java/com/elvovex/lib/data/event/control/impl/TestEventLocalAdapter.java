/*
 * Tests EventLocalAdapter over an account DAO and a history DAO that share one H2 database. setUp
 * stores the winner account before the adapter is built. The test stores one entry tied to that
 * account and one entry with no account, then lists both.
 */
package com.elvovex.lib.data.event.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.data.event.store.sql.HistorySqlDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Event history on H2: entries keep their order, and an entry without an account is listed with
 * none.
 */
public class TestEventLocalAdapter {

	private EventAdapter adapter;
	private Account winner;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:eventtest";
		DatabaseManager.putHandler("eventtest", new ProxoolDatabaseHandler("event", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("eventtest");
		accountDao.setup();
		HistorySqlDao historyDao = new HistorySqlDao("eventtest");
		historyDao.setup();
		// The winner is stored in the account table so that its entry can be listed with a
		// username.
		winner = new Account(0, "winner");
		accountDao.create(winner);
		adapter = new EventLocalAdapter(accountDao, historyDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	/**
	 * Stamps each entry with the current time before storing it through the adapter.
	 */
	private void event(Account account, String text) throws Exception {
		History history = new History();
		history.setAccount(account);
		history.setDateTime(new DateTime());
		history.setEvent(text);
		adapter.createHistory(history);
	}

	@Test
	public void testHistory() throws Exception {
		event(winner, "Game Eleven Realms won by: winner");
		// A null account is accepted when the entry is stored.
		event(null, "Season 2 begins");
		HistoryList list = adapter.getHistoryList(0, 10);
		// Index 0 is the first entry created here, and its account comes back with the username
		// from the account table.
		Assert.assertEquals("winner", list.get(0).getAccount().getUsername());
		Assert.assertNull(list.get(1).getAccount());
	}

}
