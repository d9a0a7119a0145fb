/*
 * Checks that Product equality and hash code follow the id alone: a differing name does not
 * matter, but a differing id does.
 */
package com.elvovex.lib.cash.product.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * Products are equal by id: an order update compares the stored product with the one sent.
 */
public class TestProductModel {

	@Test
	public void productsAreEqualById() {
		Product product = new Product(1L);
		product.setName("Membership");
		assertEquals(product, new Product(1L));
		// Equal objects must share a hash code, or hash-based collections would miss them.
		assertEquals(product.hashCode(), new Product(1L).hashCode());
		assertNotEquals(product, new Product(2L));
	}

}
