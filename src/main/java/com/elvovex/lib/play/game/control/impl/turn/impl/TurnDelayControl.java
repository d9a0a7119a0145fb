/*
 * Wraps another TurnControl so that each turn call first waits on the Delayer and then forwards
 * the same arguments to the wrapped control, returning its result or letting its exception pass
 * through. The wrapped control and the delayer are also handed to GameDelayControl. Only getCoder
 * forwards without a delay.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameDelayControl;
import com.elvovex.lib.play.game.control.impl.turn.TurnControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;
import java.util.List;

/**
 * Turn game control wrapper which delays all calls.
 */
public class TurnDelayControl extends GameDelayControl implements TurnControl {
	
	private TurnControl control;
	private Delayer delayer;
	
	public TurnDelayControl(TurnControl control) {
		// Without a delayer argument, a new DelayerImpl is used.
		this(control, new DelayerImpl());
	}

	public TurnDelayControl(TurnControl control, Delayer delayer) {
		super(control, delayer);
		this.control = control;
		this.delayer = delayer;
	}

	@Override
	public TurnCoder getCoder() {
		// Forwards at once, with no delay.
		return control.getCoder();
	}

	@Override
	public Object getWorld(Logon user, Game game) throws GameException, IOException  {
		// The wrapped control is called only after delay() returns, so a delay that throws stops
		// the call before it reaches the wrapped control.
		delayer.delay();
		return control.getWorld(user, game);
	}

	@Override
	public Object getChange(Logon user, Game game, long index) throws GameException, IOException {
		delayer.delay();
		return control.getChange(user, game, index);
	}

	@Override
	public List<Object> getChanges(Logon user, Game game, long index, long endIndex) throws GameException, IOException {
		delayer.delay();
		return control.getChanges(user, game, index, endIndex);
	}

	@Override
	public void submit(Logon user, Game game, Object entry) throws GameException, IOException {
		delayer.delay();
		control.submit(user, game, entry);
	}

	@Override
	public void reset(Logon user, Game game) throws GameException, IOException {
		delayer.delay();
		control.reset(user, game);
	}

	@Override
	public void command(Logon user, Game game, Object command) throws GameException, IOException {
		delayer.delay();
		control.command(user, game, command);
	}

	@Override
	public void start(Logon user, Game game) throws GameException, IOException {
		delayer.delay();
		control.start(user, game);
	}

	@Override
	public void update(Logon user, Game game) throws GameException, IOException {
		delayer.delay();
		control.update(user, game);
	}

}
