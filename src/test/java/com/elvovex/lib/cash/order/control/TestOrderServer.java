/*
 * Runs against a server started once for the class through the ServerClients rule, with separate
 * logins for a player and for root. An order built by hand is rejected when entered through the
 * player's OrderManager and accepted through root's. After that, the order appears in the buyer's
 * order list, and the membership exists. Two messages reach the server's mail box, and the order's
 * licence code verifies with the server's decoder. The code then names the product, the stored
 * order's id and the buyer.
 */
package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.order.control.impl.OrderClientControl;
import com.elvovex.lib.cash.order.model.License;
import com.elvovex.lib.cash.order.model.Order;
import com.elvovex.lib.cash.order.model.OrderStatus;
import com.elvovex.lib.cash.order.model.TransactionList;
import com.elvovex.lib.cash.product.control.ProductManager;
import com.elvovex.lib.cash.product.control.impl.ProductClientControl;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.control.UserManager;
import com.fentador.core.control.Coordinator;
import com.fentador.server.ServerClients;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The order server as the game server joins it: the admin enters a completed order (of the
 * server's PayPal exchange), which grants the membership, mails the buyer and gives a licence code.
 */
public class TestOrderServer {

	/**
	 * A class rule starts the server once for all tests of this class and stops it after them.
	 */
	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testOrderAndLicenseCode() throws Exception {
		UserManager alice = clients.login("alice");
		UserManager root = clients.login("root");
		// Built on root's UserManager, so requests carry admin rights.
		OrderManager orders = new OrderManager(new OrderClientControl(clients.client("order")), root);
		Order order = new Order();
		order.setBuyer(alice.getAccount());
		order.setReceiver(alice.getAccount());
		order.setFirstName("Alice");
		order.setLastName("Liddell");
		order.setCity("Oxford");
		order.setEmail("alice@mail.example");
		order.setDateTime(new DateTime());
		order.setTitle("Membership, 30 days");
		order.setProduct(new Product(Coordinator.PRODUCT_MEMBERSHIP));
		// The price uses the same scale as article prices elsewhere, where 499 is shown as 4.99.
		order.setPrice(499);
		// 30 days in seconds: 2592000.
		order.setDuration(30 * 24 * 60 * 60);
		order.setQuantity(1);
		order.setStatus(OrderStatus.COMPLETED);
		// The first exchange on the server: offset 0, at most 1 entry.
		order.setExchange(orders.getExchangeList(0, 1).get(0));
		order.setIdentifier("TX-1");
		order.setTransactions(new TransactionList());
		try {
			// The same order through the player's manager must fail with OrderException and store
			// nothing.
			new OrderManager(new OrderClientControl(clients.client("order")), alice).createOrder(order);
			Assert.fail("A player entered an order.");
		} catch (OrderException e) {
			// admins only
		}
		orders.createOrder(order);
		// The order comes back with its server-assigned id, which the licence must name.
		Order stored = orders.getOrderList(alice.getAccount(), null, null, 0, 10).get(0);
		Assert.assertEquals("TX-1", stored.getIdentifier());

		// the order grants the membership and mails the buyer
		ProductManager products = new ProductManager(new ProductClientControl(clients.client("product")), alice);
		Assert.assertNotNull(products.getMembership(alice.getAccount(), products.getProduct(Coordinator.PRODUCT_MEMBERSHIP)));
		// Waits up to 5000 ms until two messages have arrived in all. The order notice is the
		// second of them.
		Assert.assertTrue(clients.server.getMail().waitForIncomingEmail(5000, 2));
		Assert.assertEquals("Order Completed", clients.server.getMail().getReceivedMessages()[1].getSubject());

		// its licence code names the product, the order and the buyer
		License license = LicenseManager.verify(orders.getLicenseCode(stored), clients.server.getLicenseDecoder());
		Assert.assertEquals(Coordinator.PRODUCT_MEMBERSHIP, license.getProduct());
		Assert.assertEquals(stored.getId(), license.getOrder());
		// The name combines first and last name with the city in parentheses.
		Assert.assertEquals("Alice Liddell (Oxford)", license.getName());
	}

}
