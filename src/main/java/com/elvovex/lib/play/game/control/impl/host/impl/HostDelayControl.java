/*
 * Wraps another HostControl so that every host request waits on a Delayer before being forwarded
 * unchanged. Results and exceptions pass straight back. The same control and delayer are also
 * handed to GameDelayControl.
 */
package com.elvovex.lib.play.game.control.impl.host.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameDelayControl;
import com.elvovex.lib.play.game.control.impl.host.HostControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.host.HostCoder;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A delayer for the game host control: each call is delayed before
 * being forwarded to the wrapped control.
 */
public class HostDelayControl extends GameDelayControl implements HostControl {

	private HostControl control;
	private Delayer delayer;
	
	public HostDelayControl(HostControl control) {
		// Without a delayer argument a new DelayerImpl is created for this wrapper.
		this(control, new DelayerImpl());
	}

	public HostDelayControl(HostControl control, Delayer delayer) {
		super(control, delayer);
		this.control = control;
		this.delayer = delayer;
	}

	@Override
	public HostCoder getCoder() {
		// Returned without a delay, unlike the four request methods.
		return control.getCoder();
	}
	
	@Override
	public Object getInfo(Logon logon, Game game) throws GameException, IOException {
		// The delay comes first, so a call that later fails still waits the full delay.
		delayer.delay();
		return control.getInfo(logon, game);
	}

	@Override
	public void publish(Logon logon, Game game, Object advert) throws GameException, IOException {
		delayer.delay();
		control.publish(logon, game, advert);		
	}

	@Override
	public void started(Logon logon, Game game) throws GameException, IOException {
		delayer.delay();
		control.started(logon, game);		
	}

	@Override
	public void report(Logon logon, Game game, Object report) throws GameException, IOException {
		delayer.delay();
		control.report(logon, game, report);		
	}	
}
