/*
 * Talks to the product web service with hand-built JSON posted through clients.post, and parses
 * the "result" member of each answer with the IO readers. Every request is an object whose "logon"
 * member carries the caller's logon, followed by the call's arguments. The same getMembership
 * request string is posted before and after the root login grants a membership, so only the
 * server's state differs between the two answers.
 */
package com.elvovex.lib.cash.product.control.impl;

import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONStringer;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.control.ProductManager;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.transfer.MembershipIO;
import com.elvovex.lib.cash.product.transfer.ProductIO;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;
import com.fentador.core.control.Coordinator;
import com.fentador.server.ServerClients;


import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The JSON web service of the products as the game server serves it: a page reads a product and
 * an account's membership (none until the admin grants one); a malformed request gets an empty
 * answer.
 */
public class TestProductConnectControl {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testProductAndMembership() throws Exception {
		UserManager alice = clients.login("alice");
		JSONStringer request = new JSONStringer();
		request.object().key("logon");
		LogonIO.write(request, alice.getLogon());
		request.key("id").value(Coordinator.PRODUCT_MEMBERSHIP).endObject();
		// The product taken from the answer's result object is written back unchanged as the
		// product argument of the next request.
		Product product = ProductIO.read(new JSONObject(clients.post("product/getProduct", request.toString())).getJSONObject("result"));
		Assert.assertEquals("Membership", product.getName());

		request = new JSONStringer();
		request.object().key("logon");
		LogonIO.write(request, alice.getLogon());
		request.key("account");
		AccountIO.write(request, alice.getAccount());
		request.key("product");
		ProductIO.write(request, product);
		request.endObject();
		Assert.assertTrue(new JSONObject(clients.post("product/getMembership", request.toString())).get("result") == null);
		Membership membership = new Membership();
		membership.setOwner(alice.getAccount());
		membership.setProduct(product);
		// A fixed millisecond value, so the expiration read back from the JSON answer can be
		// compared exactly.
		membership.setExpiration(new DateTime(4102444800000L));
		// the admin's call
		new ProductManager(new ProductClientControl(clients.client("product")), clients.login("root")).createMembership(membership);
		JSONObject answer = new JSONObject(clients.post("product/getMembership", request.toString()));
		Assert.assertEquals(new DateTime(4102444800000L), MembershipIO.read(answer.getJSONObject("result")).getExpiration());

		// The body is cut off inside the object, so it cannot be parsed, and the service answers
		// with an empty body rather than a JSON object.
		Assert.assertEquals("", clients.post("product/getProduct", "{\"id\": "));
	}

}
