/*
 * Logs players into the running server and builds a MetaManager for each, with clients for meta,
 * news and walls. The test checks the version and the server time. Only the root login may post
 * news to the Admin channel, and the post is read back from that channel. Messages are appended to
 * the universe wall and to the walls of realms 2 and 9.
 */
package com.elvovex.lib.play.meta.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.comm.news.control.NewsManager;
import com.elvovex.lib.comm.news.control.impl.NewsClientControl;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.comm.wall.control.impl.WallClientControl;
import com.elvovex.lib.play.meta.control.impl.MetaClientControl;
import com.elvovex.lib.role.user.control.UserSession;
import com.fentador.core.control.Coordinator;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The meta server as the game server joins it: the version and time that the app checks before
 * login, the admin's news, and the walls of the universe and its realms.
 */
public class TestMetaServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	/**
	 * Each call builds new clients, so every login gets its own set.
	 */
	private static MetaManager meta(UserSession session) {
		return new MetaManager(new MetaClientControl(clients.client("metax")), session, null,
				new NewsClientControl(clients.client("metai")), new WallClientControl(clients.client("metaw")));
	}

	@Test
	public void testVersionTimeNewsAndWalls() throws Exception {
		MetaManager alice = meta(clients.login("alice"));
		Assert.assertEquals(Coordinator.META_VERSION, alice.getVersion());
		// The server clock may differ from the local one by up to 60000 ms, one minute.
		Assert.assertEquals(System.currentTimeMillis(), alice.getTime(), 60000);

		NewsMessage message = new NewsMessage();
		// The channel is looked up by name through the player's news manager.
		message.setChannel(alice.getNewsManager().getChannel("Admin"));
		message.setDateTime(new DateTime());
		message.setTitle("Server up");
		message.setText("The realms are open.");
		try {
			alice.getNewsManager().createMessage(message);
			Assert.fail("A player wrote news.");
		} catch (NewsException e) {
			// admins only
		}
		meta(clients.login("root")).getNewsManager().createMessage(message);
		NewsManager news = alice.getNewsManager();
		// Reads a single message from position 0 of the Admin channel, which must be the one just
		// posted.
		NewsMessageList latest = news.getMessageList(news.getChannel("Admin"), 0, 1);
		Assert.assertEquals("Server up", latest.get(0).getTitle());
		// The message went to Admin only, so Public stays empty.
		Assert.assertEquals(0, news.getMessageSize(news.getChannel("Public")));

		// the universe's wall (0) and a realm's; there is no realm 9
		alice.getWallManager().appendMessage("Hello, universe.");
		alice.getWallManager(2).appendMessage("Hello, casual realm.");
		// Appending to a missing realm throws nothing; the count below shows the message is not
		// kept.
		alice.getWallManager(9).appendMessage("Hello, nobody.");
		Assert.assertEquals("Hello, universe.", alice.getWallManager().getMessageList(0, 10).get(0).getText());
		// Realm 2 holds just the one message appended here.
		Assert.assertEquals(1, alice.getWallManager(2).getMessageSize());
		Assert.assertEquals(0, alice.getWallManager(9).getMessageSize());
	}

}
