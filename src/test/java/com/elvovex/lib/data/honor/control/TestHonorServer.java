/*
 * Tests the honor server through the servers that ServerClients starts. Alice reads the award list
 * and tries to reward herself, which must fail. Root then creates the same reward, and Alice's own
 * session lists it under her account.
 */
package com.elvovex.lib.data.honor.control;

import com.elvovex.lib.data.honor.control.impl.HonorClientControl;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The honor server as the game server joins it: the award for won games (id 1, as the app shows
 * it) and a reward listed for its account.
 */
public class TestHonorServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testAwardsAndRewards() throws Exception {
		UserManager alice = clients.login("alice");
		HonorManager honors = new HonorManager(new HonorClientControl(clients.client("honor1")), alice);
		Award won = honors.getAwardList(0, 10).get(0);
		// The first listed award must have id 1.
		Assert.assertEquals(1, won.getId());

		Reward reward = new Reward();
		reward.setAccount(alice.getAccount());
		reward.setAward(won);
		reward.setCount(3);
		try {
			honors.createReward(reward);
			Assert.fail("A player rewarded herself.");
		} catch (HonorException e) {
			// admins only
		}
		// Root sends the same Reward object that alice's call refused.
		new HonorManager(new HonorClientControl(clients.client("honor1")), clients.login("root")).createReward(reward);
		Reward listed = honors.getRewardList(alice.getAccount(), 0, 100).get(0);
		Assert.assertEquals(1, listed.getAward().getId());
		// The listed reward carries award id 1 and count 3.
		Assert.assertEquals(3, listed.getCount());
	}

}
