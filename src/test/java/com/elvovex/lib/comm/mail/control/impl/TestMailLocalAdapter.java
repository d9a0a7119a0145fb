package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.store.sql.MailSqlDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Read and trash states of mail on H2: reading only clears unread, and each side trashes its own
 * copy.
 */
public class TestMailLocalAdapter {

	private MailAdapter adapter;
	private Account alice;
	private Account bob;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:mailtest";
		DatabaseManager.putHandler("mailtest", new ProxoolDatabaseHandler("mail", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("mailtest");
		accountDao.setup();
		MailSqlDao mailDao = new MailSqlDao("mailtest");
		mailDao.setup();
		alice = new Account(0, "alice");
		accountDao.create(alice);
		bob = new Account(0, "bob");
		accountDao.create(bob);
		adapter = new MailLocalAdapter(accountDao, null, null, mailDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	private MailMessage send(Account sender, Account recipient, String subject) throws Exception {
		MailMessage message = new MailMessage();
		message.setSender(sender);
		message.setRecipient(recipient);
		message.setDateTime(new DateTime());
		message.setSubject(subject);
		message.setBody("Body of " + subject);
		adapter.sendMessage(message);
		return message;
	}

	@Test
	public void testReadAndTrash() throws Exception {
		MailMessage message = send(alice, bob, "Peace?");
		Assert.assertEquals(1, adapter.getUnreadMessageSize(bob));
		MailMessageList inbox = adapter.getInboxMessageList(bob, 0, 10);
		Assert.assertEquals(1, inbox.size());
		Assert.assertEquals(message.getId(), inbox.get(0).getId());
		Assert.assertEquals("alice", inbox.get(0).getSender().getUsername());
		Assert.assertFalse(inbox.get(0).isRead());

		// reading clears unread and keeps the message in the inbox
		adapter.readMessage(inbox.get(0));
		Assert.assertEquals(0, adapter.getUnreadMessageSize(bob));
		Assert.assertTrue(adapter.getInboxMessageList(bob, 0, 10).get(0).isRead());

		// the recipient's trash leaves the sender's copy
		adapter.trashMessage(bob, inbox.get(0));
		Assert.assertEquals(0, adapter.getInboxMessageSize(bob));
		Assert.assertEquals(1, adapter.getSentMessageSize(alice));
		MailMessageList sent = adapter.getSentMessageList(alice, 0, 10);
		Assert.assertEquals("bob", sent.get(0).getRecipient().getUsername());
		adapter.trashMessage(alice, sent.get(0));
		Assert.assertEquals(0, adapter.getSentMessageSize(alice));
	}

	@Test
	public void testTrashOwnMessageAndSystemMail() throws Exception {
		// a note to oneself leaves inbox and sent list at once
		MailMessage note = send(alice, alice, "Note");
		adapter.trashMessage(alice, note);
		Assert.assertEquals(0, adapter.getInboxMessageSize(alice));
		Assert.assertEquals(0, adapter.getSentMessageSize(alice));

		// system mail has no sender and is trashed by its recipient
		MailMessage system = send(null, alice, "Welcome");
		MailMessageList inbox = adapter.getInboxMessageList(alice, 0, 10);
		Assert.assertNull(inbox.get(0).getSender());
		adapter.trashMessage(alice, system);
		Assert.assertEquals(0, adapter.getInboxMessageSize(alice));
	}

}
