/*
 * Drives the bond, user and mail services through clients from a class rule that starts a server
 * and logs users in by name. One user's bond manager adds a friend and a block. The test checks
 * them from both sides, then sends mail from the blocked user and expects none in the blocker's
 * inbox, then removes both bonds.
 */
package com.elvovex.lib.role.bond.control;

import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.comm.mail.control.impl.MailClientControl;
import com.elvovex.lib.role.bond.control.impl.BondClientControl;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The bond server as the game server joins it: friends and blocks, and a block that keeps mail
 * out of the inbox.
 */
public class TestBondServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testFriendAndBlock() throws Exception {
		UserManager alice = clients.login("alice");
		UserManager bob = clients.login("bob");
		UserManager mallory = clients.login("mallory");
		// The bond manager works for the logged-in user it receives; every bond below is that
		// user's.
		BondManager bonds = new BondManager(new BondClientControl(clients.client("bond")), alice);
		Assert.assertFalse(bonds.isFriend(bob.getAccount()));
		bonds.putFriend(bob.getAccount());
		// The friend check uses an account fetched by username, not the object passed to
		// putFriend.
		Assert.assertTrue(bonds.isFriend(alice.getAccount("bob")));
		Assert.assertEquals("bob", bonds.getFriendList(0, 100).get(0).getUsername());
		bonds.putBlock(mallory.getAccount());
		Assert.assertTrue(bonds.isBlock(mallory.getAccount()));
		// A manager for the blocked user counts one account blocking it.
		Assert.assertEquals(1, new BondManager(new BondClientControl(clients.client("bond")), mallory).getBlockedSize());

		// the block keeps mallory's mail out of alice's inbox
		new MailManager(new MailClientControl(clients.client("mail")), mallory).sendMessage(alice.getAccount(), "Hi", "Still there?");
		// The message from the blocked user is not counted in the blocker's inbox.
		Assert.assertEquals(0, new MailManager(new MailClientControl(clients.client("mail")), alice).getInboxMessageSize());

		bonds.delFriend(bob.getAccount());
		bonds.delBlock(mallory.getAccount());
		// Deleting the only friend and the only block leaves both lists empty.
		Assert.assertEquals(0, bonds.getFriendSize());
		Assert.assertFalse(bonds.isBlock(mallory.getAccount()));
	}

}
