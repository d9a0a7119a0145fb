/*
 * Holds one sale row for the referrer report: who bought, who referred, who received, which
 * product or upgrade, at what price and amount, and its PurchaseStatus. The fields are plain, with
 * getters and setters; nothing is checked or derived here, so the code that fills a Purchase sets
 * every value.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;

/**
 * An order as a referrer sees it in the sales report.
 */
public class Purchase {

	private long id;
	/**
	 * The buyer, referrer and receiver are separate Account fields, so the account that buys and
	 * the one that receives the products may differ.
	 */
	private Account buyer;
	private Account referrer;
	private DateTime dateTime;
	private Account receiver;
	/**
	 * Title through duration repeat the terms that an Article carries, but this class holds them
	 * itself rather than through an Article reference.
	 */
	private String title;
	private Product product;
	private Product upgrade;
	private int price;
	private long count;
	private long duration;
	private int quantity;
	/**
	 * Null until set; PurchaseStatus offers no pending state, only completed, refunded or invalid.
	 */
	private PurchaseStatus status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Account getBuyer() {
		return buyer;
	}

	public void setBuyer(Account buyer) {
		this.buyer = buyer;
	}

	public Account getReferrer() {
		return referrer;
	}

	public void setReferrer(Account referrer) {
		this.referrer = referrer;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public Account getReceiver() {
		return receiver;
	}

	public void setReceiver(Account receiver) {
		this.receiver = receiver;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public PurchaseStatus getStatus() {
		return status;
	}

	public void setStatus(PurchaseStatus status) {
		this.status = status;
	}

}
