/*
 * Plain data holder for one access record: its id, the account, a DateTime and four free strings.
 * Each getter and setter stores and returns its value exactly as given, with no checks.
 */
package com.elvovex.lib.role.user.model;

import com.elvovex.lib.base.type.DateTime;

/**
 * One login of an account: when, and the reference (origin, source, user id, OS) it came with.
 */
public class Access {

	private long id;
	/**
	 * Holds the Account object passed to the setter, not a copy, so later changes to that object
	 * show here.
	 */
	private Account account;
	private DateTime dateTime;
	private String orig;
	private String src;
	private String uid;
	private String os;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public String getORIG() {
		return orig;
	}

	public void setORIG(String orig) {
		this.orig = orig;
	}

	public String getSRC() {
		return src;
	}

	public void setSRC(String src) {
		this.src = src;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getOS() {
		return os;
	}

	public void setOS(String os) {
		this.os = os;
	}

}
