/*
 * Guards server-side game requests to create, delete, join and leave a game. Each method first
 * asks the validator whether the logon is valid. Create, join and leave also require the logon's
 * account id to match the account the request acts for. A request that passes goes to the
 * DirectLogic; one that fails throws a ModeException with an i18n key.
 */
package com.elvovex.lib.play.mode.control.impl.direct.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.ModeLocalControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectLogic;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A simple local control for invocation on the server side.
 * 
 */
public class DirectLocalControl extends ModeLocalControl implements DirectControl {
	
	/**
	 * Holds the same references given to the superclass, so these methods can call the validator
	 * and logic directly.
	 */
	private UserValidator validator;
	private BitGroup restrictions;
	private DirectLogic logic;
	
	public DirectLocalControl(UserValidator validator, BitGroup restrictions, DirectLogic logic, GameControl control) {
		super(validator, restrictions, logic, control);
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	/**
	 * Only the host's own logon may create a game, so one account cannot make a game with another
	 * account as host.
	 */
	@Override
	public void createGame(Logon logon, String name, String password, Account host, Object world) throws ModeException, IOException {
		// QQQ: add permissions to create game

		if (validator.valid(logon) && logon.getAccount().getId() == host.getId()) {
			logic.createGame(name, password, host, world);
		} else {
			throw new ModeException("error.NoPermissionToCreateGame[i18n]: No permission to create the game.");
		}
	}

	@Override
	public void deleteGame(Logon logon, Game game) throws ModeException, IOException {
		// QQQ: add permissions to delete game
		
		if (validator.valid(logon)) {
			// No account argument is checked here; the logic receives the logon's own account as
			// the one deleting.
			logic.deleteGame(game, logon.getAccount());
		} else {
			throw new ModeException("error.NoPermissionToDeleteGame[i18n]: No permission to delete the game.");
		}
	}

	/**
	 * A logon may join a game only for its own account.
	 */
	@Override
	public void joinGame(Logon logon, Game game, String password, Account account, Object option) throws ModeException, IOException {
		// QQQ: add permissions to join game
		
		if (validator.valid(logon) && logon.getAccount().getId() == account.getId()) {
			logic.joinGame(game, password, account, option);
		} else {
			throw new ModeException("error.NoPermissionToJoinGame[i18n]: No permission to join the game.");
		}
	}

	/**
	 * Leaving uses the same rule as joining: the logon's account must be the account that leaves.
	 */
	@Override
	public void disjoinGame(Logon logon, Game game, Account account) throws ModeException, IOException {
		// QQQ: add permissions to disjoin game
		
		if (validator.valid(logon) && logon.getAccount().getId() == account.getId()) {
			logic.disjoinGame(game, account);
		} else {
			throw new ModeException("error.NoPermissionToLeaveGame[i18n]: No permission to leave the game.");
		}
	}
	
}
