/*
 * Drives the lobby chat screen end to end. A second player's coordinator and its lobby channel are
 * set up first, so that it can post later. The logged-in user then opens chat from the menu, waits
 * for the online count, and sends a plain line and a slash command. Last, the other player's
 * message must show up in the same chat text.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fentador.core.control.Coordinator;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.model.ChatChannel;

import org.junit.Test;

/**
 * The lobby chat against the game server stand-in: a message, a command with its answer, and
 * another player's line.
 */
public class TestMultiChatActivity extends OnlineScreens {

	@Test
	public void testLobbyChat() throws Exception {
		Coordinator quinn = player("quinn");
		ChatManager quinns = quinn.getChatManager();
		ChatChannel lobby = quinn.getChatChannelForLobby();
		MultiMenuActivity menu = login("paul");
		menu.findViewById(R.id.button_chat).performClick();
		MultiChatActivity chat = next(menu, MultiChatActivity.class);
		// The chat text is filled asynchronously, so the test polls for it instead of asserting at
		// once.
		waitFor(() -> text(chat, R.id.chat_text).contains("Users Online: 1"));
		// The title ends with the online count in parentheses, matching the one user the chat text
		// reports.
		assertTrue(text(chat, R.id.title_text).endsWith(" (1)"));

		EditText post = (EditText) chat.findViewById(R.id.post_text);
		post.setText("Hello, lobby.");
		chat.findViewById(R.id.button_send).performClick();
		waitFor(() -> text(chat, R.id.chat_text).contains("paul: Hello, lobby."));
		// A line starting with a slash goes through the same send button; the test only expects
		// the answer naming the channel to appear in the chat text.
		post.setText("/channel");
		chat.findViewById(R.id.button_send).performClick();
		waitFor(() -> text(chat, R.id.chat_text).contains("Channel: Lobby"));
		// Posted through the second player's own chat manager, not through the screen, so the line
		// must arrive from the server side.
		quinns.sendMessage(lobby, "Hi, Paul.");
		waitFor(() -> text(chat, R.id.chat_text).contains("quinn: Hi, Paul."));
	}

}
