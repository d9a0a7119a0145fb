/*
 * Pairs an Account with the session string handed out for it; both start null and are filled
 * through the setters.
 */
package com.elvovex.lib.role.user.model;

/**
 * A logged-in account with the session string the server handed out for it.
 */
public class Logon {

	private Account account;
	private String session;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

}
