/*
 * Mutable record of one account's membership in one clan; every field starts as 0 or null, so a
 * new Member has no position, and so counts as a plain member, until setPosition is called.
 */
package com.elvovex.lib.role.clan.model;

import com.elvovex.lib.role.user.model.Account;

/**
 * The membership of an account in a clan, with its title and position (null for a plain member).
 */
public class Member {

	private long id;
	private Clan clan;
	private Account account;
	private String title;
	/**
	 * Null means plain membership; otherwise OWNER or ADMIN.
	 */
	private Position position;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

}
