/*
 * Tests CountLocalAdapter over CountSqlDao on H2. Two counters are created, moved up and down, and
 * read both singly and as a list.
 */
package com.elvovex.lib.data.count.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.data.count.control.CountAdapter;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.data.count.store.sql.CountSqlDao;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Counters on H2, as assets count their downloads: listed highest first.
 */
public class TestCountLocalAdapter {

	private CountAdapter adapter;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:counttest";
		DatabaseManager.putHandler("counttest", new ProxoolDatabaseHandler("count", "org.h2.Driver", url, url, "sa", ""));
		CountSqlDao countDao = new CountSqlDao("counttest");
		countDao.setup();
		adapter = new CountLocalAdapter(countDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testIncrementAndOrder() throws Exception {
		adapter.createCount(new Count(10));
		adapter.createCount(new Count(20));
		// Counter 10 ends at 1. Counter 20 goes 1, 2, 1, 2 through the next four calls.
		adapter.incCount(10);
		adapter.incCount(20);
		adapter.incCount(20);
		adapter.decCount(20);
		adapter.incCount(20);
		Assert.assertEquals(1, adapter.getCount(10).getCount());
		CountList list = adapter.getCountList(0, 10);
		// Counter 20, at 2, comes before counter 10, at 1.
		Assert.assertEquals(20, list.get(0).getId());
		Assert.assertEquals(2, list.get(0).getCount());
		// An id that was never created reads as null, not as a counter at zero.
		Assert.assertNull(adapter.getCount(30));
	}

}
