/*
 * Holds the terms of one offer of a product: price, item count, seconds of duration, the product
 * it upgrades from and the expiration. The fields are plain, with getters and setters and no
 * validation, so any rule on their values is kept by the code that fills or reads them.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.DateTime;

/**
 * A priced offer of a product: the price in cents buys count items and/or duration seconds of
 * membership, optionally as an upgrade from another product, until the expiration (null = never).
 */
public class Article {

	private long id;
	private String title;
	private Product product;
	private Product upgrade;
	/**
	 * An int number of cents, so the highest price it can hold is Integer.MAX_VALUE cents.
	 */
	private int price;
	private DateTime expiration;
	/**
	 * Starts at zero, as does duration, until a setter fills it.
	 */
	private long count;
	private long duration;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Product getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(Product upgrade) {
		this.upgrade = upgrade;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public DateTime getExpiration() {
		return expiration;
	}

	public void setExpiration(DateTime expiration) {
		this.expiration = expiration;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

}
