/*
 * Account value with getters and setters; equality and hashing use the id alone, so the username
 * never affects a comparison.
 */
package com.elvovex.lib.role.user.model;

/**
 * A user account: an id and a username. Two accounts are equal when their ids are equal, since
 * callers compare accounts that were read, sent or built from an id at different times.
 */
public class Account {

	private long id;
	private String username;

	/**
	 * Leaves id at 0 and username null until the setters run.
	 */
	public Account() {
	}

	public Account(long id, String username) {
		this.id = id;
		this.username = username;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The name shown and checked for duplicates is the username.
	 */
	public String getName() {
		return username;
	}

	@Override
	public boolean equals(Object object) {
		// new Account(5, "ann") equals new Account(5, null), and hashCode hashes the same id, so
		// equal accounts always share a hash bucket.
		return (object instanceof Account) && (((Account)object).id == id);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

}
