package com.elvovex.lib.play.mode.model.direct;

import com.elvovex.lib.play.game.model.GameReport;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.model.ModeEngine;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Direct engine loads and persists the state of the game against
 * the system. It does not do any validation of the game state
 * but assumes the game manger makes valid calls to update the engine.
 */
public interface DirectEngine extends ModeEngine {

	/**
	 * The engine trusts these calls to be valid and in a sensible order, since the engine
	 * interface states it performs no validation of game state.
	 */
	public void create(DirectStore store, String name, String password, Account account, Object option) throws ModeException, IOException;

	public void join(DirectStore store, Account account, Object option) throws ModeException, IOException;
	
	public void disjoin(DirectStore store, Account account) throws ModeException, IOException;
	
	public void delete(DirectStore store, Account account) throws ModeException, IOException;

	/**
	 * Game reports arrive through the same store as membership changes, so the engine can persist
	 * both against the current game.
	 */
	public void report(DirectStore store, GameReport report) throws ModeException, IOException;
	
}
