/*
 * Gives init and each of the five DirectEngine operations an empty body, so a concrete engine
 * extends this class and overrides only the calls it needs. Any hook left alone returns without
 * effect and throws nothing.
 */
package com.elvovex.lib.play.mode.model.direct;

import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public abstract class DirectEngineAdapter implements DirectEngine {

	@Override
	public void init(String arguments) throws ModeException, IOException {
	}

	/**
	 * Unless overridden, the name, password, account and option are ignored, so nothing about the
	 * new game is kept.
	 */
	@Override
	public void create(DirectStore store, String name, String password, Account account, Object option)
			throws ModeException, IOException {		
	}

	@Override
	public void join(DirectStore store, Account account, Object option) throws ModeException, IOException {
	}

	@Override
	public void disjoin(DirectStore store, Account account) throws ModeException, IOException {
	}

	@Override
	public void delete(DirectStore store, Account account) throws ModeException, IOException {
	}

	@Override
	public void report(DirectStore store, GameReport report) throws ModeException, IOException {
	}

}
