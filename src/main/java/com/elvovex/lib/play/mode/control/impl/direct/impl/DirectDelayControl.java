/*
 * Wraps another DirectControl and calls the delayer's delay before passing each call on unchanged.
 * This lets tests see how callers behave against a slow control. The same control and delayer are
 * also given to the base class.
 */
package com.elvovex.lib.play.mode.control.impl.direct.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.ModeDelayControl;
import com.elvovex.lib.play.mode.control.impl.direct.DirectControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A delay version of a direct control for testing.
 * 
 */
public class DirectDelayControl extends ModeDelayControl implements DirectControl {
	
	private DirectControl control;
	private Delayer delayer;

	public DirectDelayControl(DirectControl control) {
		// Uses a new DelayerImpl when none is supplied; the length of its delay is set by that
		// class.
		this(control, new DelayerImpl());
	}
	
	public DirectDelayControl(DirectControl control, Delayer delayer) {
		super(control, delayer);
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void createGame(Logon logon, String name, String password, Account host, Object world) throws ModeException, IOException {
		// The delay runs before the wrapped call, so if delay throws, the wrapped call is never
		// made.
		delayer.delay();
		control.createGame(logon, name, password, host, world);
	}

	@Override
	public void deleteGame(Logon logon, Game game) throws ModeException, IOException {
		delayer.delay();
		control.deleteGame(logon, game);
	}

	@Override
	public void joinGame(Logon logon, Game game, String password, Account account, Object option) throws ModeException, IOException {
		delayer.delay();
		control.joinGame(logon, game, password, account, option);
	}

	@Override
	public void disjoinGame(Logon logon, Game game, Account account) throws ModeException, IOException {
		delayer.delay();
		control.disjoinGame(logon, game, account);
	}
	
}
