/*
 * Three players share the class-wide server through their own mail clients. Alice sends one
 * message to bob and one to bob and carol together, and the counts show one copy per recipient,
 * with three entries in her sent list. Bob then reads and trashes his copy, and carol is refused
 * when she tries to read it.
 */
package com.elvovex.lib.comm.mail.control;

import com.elvovex.lib.comm.mail.control.impl.MailClientControl;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.model.AccountList;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The mail server as the game server joins it: a message and an invitation to several players,
 * read and trashed by the recipient.
 */
public class TestMailServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testSendAndRead() throws Exception {
		MailManager alice = new MailManager(new MailClientControl(clients.client("mail")), clients.login("alice"));
		MailManager bob = new MailManager(new MailClientControl(clients.client("mail")), clients.login("bob"));
		MailManager carol = new MailManager(new MailClientControl(clients.client("mail")), clients.login("carol"));
		alice.sendMessage(bob.getAccount(), "Peace?", "Shall we?");
		AccountList friends = new AccountList();
		friends.add(bob.getAccount());
		friends.add(carol.getAccount());
		alice.sendMessages(friends, "Join Spring", "The game waits.");

		Assert.assertEquals(2, bob.getUnreadMessageSize());
		Assert.assertEquals(1, carol.getUnreadMessageSize());
		Assert.assertEquals(3, alice.getSentMessageSize());
		MailMessageList inbox = bob.getInboxMessageList(0, 10);
		Assert.assertEquals(2, inbox.size());
		// The inbox order is not relied on; the message is picked by its subject.
		MailMessage peace = inbox.get(0).getSubject().equals("Peace?") ? inbox.get(0) : inbox.get(1);
		Assert.assertEquals("alice", peace.getSender().getUsername());
		Assert.assertEquals("Shall we?", peace.getBody());
		bob.readMessage(peace);
		// Reading clears the unread mark but keeps the message; trashing then removes it from the
		// inbox count.
		Assert.assertEquals(1, bob.getUnreadMessageSize());
		bob.trashMessage(peace);
		Assert.assertEquals(1, bob.getInboxMessageSize());
		try {
			carol.readMessage(peace);
			Assert.fail("Another player read the message.");
		} catch (MailException e) {
			// not hers
		}
	}

}
