/*
 * Supplies a session whose logon starts as a default player, plus static helpers that place human
 * players and AIs in separate account id ranges.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

public class SimpleUserSession implements UserSession {

	/**
	 * Players take ids 1 to MAX_PLAYERS and AIs take ids above it; for example, player index 0
	 * gets id 1, and AI index 0 gets id 1000000001.
	 */
	public static long MAX_PLAYERS = 1000000000l;

	
	/**
	 * Any id at or below MAX_PLAYERS counts as a player.
	 */
	public static boolean isPlayer(Account account) {
		return account.getId() <= MAX_PLAYERS;
	}
	
	public static Account createPlayer() {
		return createPlayer(0);
	}
	
	public static Account createPlayer(long index) {
		return createPlayer(index, "Player " + (1 + index));
	}
	
	public static Account createPlayer(long index, String name) {
		if (index < 0 || index >= MAX_PLAYERS) {
			throw new IllegalArgumentException("Index out of range: [0, " + MAX_PLAYERS + ")");
		}
		return new Account(1 + index, name);
	}
	
	public static Account createAI(long index) {
		return createAI(index, "AI " + (1 + index));
	}

	public static Account createAI(long index, String name) {
		return new Account(MAX_PLAYERS + index + 1, name);
	}
	
	
	private Logon logon;
	
	public SimpleUserSession() {
		this.logon = new Logon();
		this.logon.setAccount(createPlayer());
		this.logon.setSession("");
	}
	

	public Logon getLogon() {
		return this.logon;
	}
	
	/**
	 * Package-private, so only classes in this package can swap the logon.
	 */
	void setLogon(Logon logon) {
		this.logon = logon;
	}
	
}
