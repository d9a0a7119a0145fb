/*
 * Runs against a server shared by the class, reached per service through clients.client and per
 * user through clients.login. The test reads the membership product and finds no membership for a
 * fresh player. It sees the player's own create rejected with nothing stored. It then lets the
 * root login create the same membership, after which the player's lookup finds it unexpired.
 */
package com.elvovex.lib.cash.product.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.impl.ProductClientControl;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.core.control.Coordinator;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The product server as the game server joins it: the membership product and the membership
 * lookup that the app's subscription check reads. Nobody holds a membership until the admin
 * (root) creates one.
 */
public class TestProductServer {

	/**
	 * As a class rule, the server starts once before the class's tests and stops after them.
	 */
	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testMembershipLookup() throws Exception {
		UserManager alice = clients.login("alice");
		ProductManager products = new ProductManager(new ProductClientControl(clients.client("product")), alice);
		Product product = products.getProduct(Coordinator.PRODUCT_MEMBERSHIP);
		Assert.assertEquals("Membership", product.getName());
		Assert.assertNull(products.getMembership(alice.getAccount(), product));

		Membership membership = new Membership();
		membership.setOwner(alice.getAccount());
		membership.setProduct(product);
		DateTime expiration = new DateTime();
		// 30 × 24 × 60 × 60 = 2,592,000 seconds, which is thirty days after now.
		expiration.addSeconds(30 * 24 * 60 * 60);
		membership.setExpiration(expiration);
		try {
			products.createMembership(membership);
			Assert.fail("A player made herself a member.");
		} catch (ProductException e) {
			Assert.assertNull(products.getMembership(alice.getAccount(), product));
		}

		// the admin's call
		new ProductManager(new ProductClientControl(clients.client("product")), clients.login("root")).createMembership(membership);
		Membership found = products.getMembership(alice.getAccount(), product);
		Assert.assertTrue(found.getExpiration().after(new DateTime()));
		Assert.assertFalse(products.isMembershipExpired(found));
	}

}
