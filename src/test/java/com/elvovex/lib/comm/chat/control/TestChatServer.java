/*
 * Uses the class-wide server, where each ChatManager gets its own chat client and a login for one
 * user. The test sends a lobby message as one player and reads it from the other's poll, then
 * checks the channel and users commands. It shows that a ban needs the root login and that the
 * banned player can no longer send.
 */
package com.elvovex.lib.comm.chat.control;

import com.elvovex.lib.comm.chat.control.impl.ChatClientControl;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatMessageList;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The chat server as the game server joins it: a message in the lobby reaches the other player,
 * and commands answer, an admin's ban included.
 */
public class TestChatServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	private static ChatManager chat(String username) throws Exception {
		return new ChatManager(new ChatClientControl(clients.client("chat")), clients.login(username));
	}

	@Test
	public void testMessageAndCommands() throws Exception {
		ChatManager alice = chat("alice");
		ChatManager bob = chat("bob");
		ChatChannel lobby = alice.getChannel("Lobby");
		alice.pollUpdate(lobby);
		bob.pollUpdate(lobby);
		alice.sendMessage(lobby, "Hello, lobby.");
		ChatMessageList messages = bob.pollUpdate(lobby).getMessages();
		// Only the last message of bob's poll is checked, so earlier entries in that list do not
		// affect the result.
		Assert.assertEquals("alice", messages.get(messages.size() - 1).getAccount().getUsername());
		Assert.assertEquals("Hello, lobby.", messages.get(messages.size() - 1).getText());

		Assert.assertEquals("Channel: Lobby", bob.sendCommand(lobby, "channel").getText());
		Assert.assertTrue(bob.sendCommand(lobby, "users").getText().contains("alice"));
		try {
			bob.sendCommand(lobby, "ban alice");
			Assert.fail("A player banned another.");
		} catch (ChatException e) {
			// admins only
		}
		// A new manager logged in as root issues the ban, and its answer text is compared word for
		// word.
		Assert.assertEquals("User has been banned for 7 minutes.", chat("root").sendCommand(lobby, "ban bob").getText());
		try {
			bob.sendMessage(lobby, "Unfair!");
			Assert.fail("A banned player sent a message.");
		} catch (ChatException e) {
			// banned
		}
	}

}
