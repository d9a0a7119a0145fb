/*
 * Mutable record of one join request: who asked which clan, when and with what text, plus the
 * clan's answer, its time and the accepted flag; setters store values as given, and nothing checks
 * that the answer comes after the request.
 */
package com.elvovex.lib.role.clan.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.user.model.Account;

/**
 * A request of an account to join a clan, and the clan's response.
 */
public class Petition {

	private long id;
	private Clan clan;
	private Account account;
	private DateTime requestTime;
	private String request;
	/**
	 * Stays null until set, as do response and the other references.
	 */
	private DateTime responseTime;
	private String response;
	/**
	 * Defaults to false, so a petition that was never answered reads the same as a refused one
	 * until setAccepted(true) is called.
	 */
	private boolean accepted;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Clan getClan() {
		return clan;
	}

	public void setClan(Clan clan) {
		this.clan = clan;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public DateTime getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(DateTime requestTime) {
		this.requestTime = requestTime;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public DateTime getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(DateTime responseTime) {
		this.responseTime = responseTime;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

}
