/*
 * Serves host requests in-process by passing them to a HostLogic, after checking that the caller
 * may act as the host. publish, started and report each require a logon that the UserValidator
 * accepts and whose account equals the game's host. Otherwise they throw a GameException with a
 * keyed message that the handler sends back to the client.
 */
package com.elvovex.lib.play.game.control.impl.host.impl;

import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameLocalControl;
import com.elvovex.lib.play.game.control.impl.host.HostControl;
import com.elvovex.lib.play.game.control.impl.host.HostLogic;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.host.HostCoder;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The host local control.
 */
public class HostLocalControl extends GameLocalControl implements HostControl {

	private UserValidator validator;
	private HostLogic logic;
	
	public HostLocalControl(UserValidator validator, HostLogic logic) {
		super(validator, logic);
		this.validator = validator;
		this.logic = logic;
	}

	@Override
	public HostCoder getCoder() {
		return logic.getCoder();
	}

	@Override
	public Object getInfo(Logon logon, Game game) throws GameException, IOException {
		// The logon is not checked here; only the game is passed to the logic.
		return logic.getInfo(game);
	}

	@Override
	public void publish(Logon logon, Game game, Object advert) throws GameException, IOException {
		// The validity test runs first and short-circuits, so the account comparison is made only
		// for a valid logon.
		if (!validator.valid(logon) || !logon.getAccount().equals(game.getHost())) throw new GameException("error.OnlyHostCanPublishGame[i18n]: Only the host can publish the game.");
		logic.publish(game, advert);
	}

	@Override
	public void started(Logon logon, Game game) throws GameException, IOException {
		if (!validator.valid(logon) || !logon.getAccount().equals(game.getHost())) throw new GameException("error.OnlyHostCanStartGame[i18n]: Only the host can declare the game started.");
		logic.started(game);
	}

	@Override
	public void report(Logon logon, Game game, Object report) throws GameException, IOException {
		if (!validator.valid(logon) || !logon.getAccount().equals(game.getHost())) throw new GameException("error.OnlyHostCanReportGame[i18n]: Only the host can report the game results.");
		logic.report(game, report);
	}	
}
