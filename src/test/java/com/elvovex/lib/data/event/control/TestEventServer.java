/*
 * Tests the event server through the servers that ServerClients starts. Alice cannot enter a
 * history entry, but root can enter the same one. Alice then reads it back from endpoint event1
 * with its account filled in, while endpoint event4 stays empty.
 */
package com.elvovex.lib.data.event.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.data.event.control.impl.EventClientControl;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The event servers as the game server joins them: an event entered by the admin is listed by its
 * own endpoint only.
 */
public class TestEventServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testHistoryList() throws Exception {
		UserManager alice = clients.login("alice");
		History history = new History();
		history.setAccount(alice.getAccount());
		history.setDateTime(new DateTime());
		history.setEvent("Game Spring won by: alice");
		try {
			new EventManager(new EventClientControl(clients.client("event1")), alice).createHistory(history);
			Assert.fail("A player entered an event.");
		} catch (EventException e) {
			// admins only
		}
		// The same History object is sent again, now under root's logon.
		new EventManager(new EventClientControl(clients.client("event1")), clients.login("root")).createHistory(history);

		EventManager games = new EventManager(new EventClientControl(clients.client("event1")), alice);
		Assert.assertEquals("Game Spring won by: alice", games.getHistoryList(0, 10).get(0).getEvent());
		// The returned account carries a username, not just an id.
		Assert.assertEquals("alice", games.getHistoryList(0, 10).get(0).getAccount().getUsername());
		// Endpoint event4 keeps its own entries, so the entry made through event1 does not show
		// there.
		Assert.assertEquals(0, new EventManager(new EventClientControl(clients.client("event4")), alice).getHistorySize());
	}

}
