/*
 * Plain bean with no checks; the three ids are 0 and the name is null until set.
 */
package com.elvovex.lib.cash.order.model;

/**
 * The fields of a licence code: product, order and issuer ids, and the licensee's name.
 */
public class License {

	/**
	 * The ids are plain longs and are not resolved to objects here.
	 */
	private long product;
	private long order;
	private long issuer;
	private String name;

	public long getProduct() {
		return product;
	}

	public void setProduct(long product) {
		this.product = product;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long order) {
		this.order = order;
	}

	public long getIssuer() {
		return issuer;
	}

	public void setIssuer(long issuer) {
		this.issuer = issuer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
