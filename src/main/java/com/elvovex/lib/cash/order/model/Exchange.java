/*
 * Plain bean for one payment exchange: a display name, an on/off flag, its type and the account
 * used at that exchange, with no checks.
 */
package com.elvovex.lib.cash.order.model;

/**
 * A payment exchange (e.g. a PayPal account) orders are paid through.
 */
public class Exchange {

	private long id;
	private String name;
	/**
	 * False until setEnabled(true) is called.
	 */
	private boolean enabled;
	private ExchangeType exchangeType;
	private String exchangeAccount;

	public Exchange() {
	}

	/**
	 * Sets only the id, for referring to a stored exchange; the other fields stay unset.
	 */
	public Exchange(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ExchangeType getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(ExchangeType exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getExchangeAccount() {
		return exchangeAccount;
	}

	public void setExchangeAccount(String exchangeAccount) {
		this.exchangeAccount = exchangeAccount;
	}

}
