/*
 * Plain mutable bean for one order with no validation: setters store what they get and getters
 * return the same references. The contact and address fields are separate strings and are never
 * read from the buyer Account. getTotal() is the only derived value.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;

/**
 * An order: the buyer and their address, the receiver (null for a code order) and the product,
 * price (cents), count, duration and quantity bought, its status, and the exchange's records.
 */
public class Order {

	/**
	 * Zero until set.
	 */
	private long id;
	private Account buyer;
	/**
	 * Like every reference field here, null until its setter is called.
	 */
	private Account referrer;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String postal;
	private String city;
	private String state;
	private String country;
	private String email;
	private String phone;
	private String origin;
	/**
	 * The setter keeps the caller's DateTime object, and DateTime's adders change it in place, so
	 * later changes to that object show in the order.
	 */
	private DateTime dateTime;
	private Account receiver;
	private String title;
	private Product product;
	/**
	 * A second Product reference next to product, null until set.
	 */
	private Product upgrade;
	/**
	 * An int count of cents, so 1999 stands for 19.99 units of the currency.
	 */
	private int price;
	/**
	 * count and duration are longs and quantity is an int; only quantity enters getTotal().
	 */
	private long count;
	private long duration;
	private int quantity;
	/**
	 * Nothing here moves the status between values; callers set it.
	 */
	private OrderStatus status;
	private Exchange exchange;
	/**
	 * Free text, kept as given.
	 */
	private String identifier;
	private TransactionList transactions;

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

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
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

	public OrderStatus getStatus() {
		return status;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public Exchange getExchange() {
		return exchange;
	}

	public void setExchange(Exchange exchange) {
		this.exchange = exchange;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public TransactionList getTransactions() {
		return transactions;
	}

	public void setTransactions(TransactionList transactions) {
		this.transactions = transactions;
	}

	/**
	 * The amount to pay in cents: price times quantity.
	 */
	public int getTotal() {
		// Price 1999 and quantity 3 give 5997. The multiplication is int arithmetic, so price
		// times quantity must stay within Integer.MAX_VALUE, 2,147,483,647 cents, or the result
		// wraps.
		return price * quantity;
	}

}
