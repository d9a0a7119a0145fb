/*
 * Mutable bean tying one Account to one Game under its own id, with a BitGroup of status flags;
 * every field starts as 0 or null, and each setter stores the given reference as it is.
 */
package com.elvovex.lib.play.game.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.role.user.model.Account;

/**
 * An account's place in a game, with its status flags.
 */
public class GamePlayer {

	private long id;
	private Game game;
	private Account account;
	private BitGroup status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public BitGroup getStatus() {
		return status;
	}

	public void setStatus(BitGroup status) {
		this.status = status;
	}

}
