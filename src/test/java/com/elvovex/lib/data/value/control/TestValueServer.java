/*
 * Logs a player in and reads the qualities through a client of the running server. A merit the
 * player tries to create for itself is refused, while the same merit created under the root login
 * is listed for the player's account and counted under its quality.
 */
package com.elvovex.lib.data.value.control;

import com.elvovex.lib.data.value.control.impl.ValueClientControl;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The value server as the game server joins it: the top score qualities that the game reads, and
 * a merit listed for its account.
 */
public class TestValueServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testQualitiesAndMerits() throws Exception {
		UserManager alice = clients.login("alice");
		// The server is expected to hold two qualities from its own setup; the first of them is
		// the quality the merit is given.
		ValueManager values = new ValueManager(new ValueClientControl(clients.client("value1")), alice);
		Assert.assertEquals(2, values.getQualitySize());
		Quality top = values.getQualityList(0, 10).get(0);
		Assert.assertEquals("Top Score User", top.getName());

		Merit merit = new Merit();
		merit.setAccount(alice.getAccount());
		merit.setQuality(top);
		merit.setValue(1020);
		try {
			values.createMerit(merit);
			Assert.fail("A player gave herself a merit.");
		} catch (ValueException e) {
			// admins only
		}
		// A second manager, on a new client and logged in as root, creates the merit; the player's
		// manager then reads it back within 0.001 of 1020.
		new ValueManager(new ValueClientControl(clients.client("value1")), clients.login("root")).createMerit(merit);
		Assert.assertEquals(1020, values.getMeritList(alice.getAccount(), 0, 10).get(0).getValue(), 0.001);
		Assert.assertEquals(1, values.getMeritSize(top));
	}

}
