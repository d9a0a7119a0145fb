/*
 * Tests NewsLocalAdapter directly on in-memory H2, with no controls and no transaction handler.
 * Three messages are posted: two to the Admin channel, with a remote and a local picture, and one
 * to Public without a picture. The Admin listing must come back newest first with the right
 * picture subtype and payload, and the adapter must count two channels.
 */
package com.elvovex.lib.comm.news.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.news.control.NewsAdapter;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.comm.news.store.sql.NewsSqlDao;
import com.elvovex.lib.disp.picture.model.LocalPicture;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.RemotePicture;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * News on H2: a channel lists its own messages, newest first, with author and picture.
 */
public class TestNewsLocalAdapter {

	private NewsAdapter adapter;
	private Account author;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:newstest";
		DatabaseManager.putHandler("newstest", new ProxoolDatabaseHandler("news", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("newstest");
		accountDao.setup();
		NewsSqlDao newsDao = new NewsSqlDao("newstest");
		newsDao.setup();
		author = new Account(0, "editor");
		accountDao.create(author);
		adapter = new NewsLocalAdapter(accountDao, newsDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	/**
	 * Stamps each message with the current time, so posting order decides listing order; the text
	 * is derived from the title.
	 */
	private void post(String channel, String title, Picture picture) throws Exception {
		NewsMessage message = new NewsMessage();
		message.setDateTime(new DateTime());
		message.setChannel(new NewsChannel(channel));
		message.setAuthor(author);
		message.setTitle(title);
		message.setText("Text of " + title);
		message.setPicture(picture);
		adapter.createMessage(message);
	}

	@Test
	public void testChannelList() throws Exception {
		RemotePicture remote = new RemotePicture();
		remote.setPath("news/season.png");
		post("Admin", "Season starts", remote);
		post("Public", "Welcome", null);
		LocalPicture local = new LocalPicture();
		local.setPayload(new byte[] {1, 2, 3});
		post("Admin", "Server update", local);

		// The arguments 0 and 10 span every post made here, so the size of 2 comes from the
		// channel filter alone.
		NewsMessageList list = adapter.getMessageList(new NewsChannel("Admin"), 0, 10);
		Assert.assertEquals(2, list.size());
		Assert.assertEquals("Server update", list.get(0).getTitle());
		// A local picture keeps its bytes and a remote one its path, each coming back as its own
		// subtype; the casts would fail otherwise.
		Assert.assertArrayEquals(new byte[] {1, 2, 3}, ((LocalPicture) list.get(0).getPicture()).getPayload());
		Assert.assertEquals("news/season.png", ((RemotePicture) list.get(1).getPicture()).getPath());
		Assert.assertEquals("editor", list.get(1).getAuthor().getUsername());
		// A message stored without a picture reads back with null, not an empty picture.
		Assert.assertNull(adapter.getMessageList(new NewsChannel("Public"), 0, 10).get(0).getPicture());
		// Two distinct channel names were used, so two channels are counted although three
		// messages were posted.
		Assert.assertEquals(2, adapter.getChannelSize());
	}

}
