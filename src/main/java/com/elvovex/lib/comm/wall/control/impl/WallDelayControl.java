/*
 * Decorator around another WallControl that calls the Delayer before forwarding each of the seven
 * operations unchanged. Arguments, results and exceptions pass through as they are, and the delay
 * runs even when the forwarded call then fails.
 */
package com.elvovex.lib.comm.wall.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class WallDelayControl implements WallControl {

	private WallControl control;
	/**
	 * Shared by all methods. If one Delayer is passed to several instances, all of them go through
	 * it.
	 */
	private Delayer delayer;
	
	/**
	 * Builds a new DelayerImpl, so each instance made this way has its own delayer.
	 */
	public WallDelayControl(WallControl control) {
		this(control, new DelayerImpl());
	}
	
	public WallDelayControl(WallControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}

	@Override
	public void appendMessage(Logon logon, long ref, WallMessage message) throws WallException, IOException {
		// The delay comes before the call, so it is paid whether the call succeeds or throws. The
		// same order holds in every method below.
		delayer.delay();
		control.appendMessage(logon, ref, message);
	}

	@Override
	public void updateMessage(Logon logon, WallMessage message)	throws WallException, IOException {
		delayer.delay();
		control.updateMessage(logon, message);
	}

	@Override
	public void removeMessage(Logon logon, WallMessage message)	throws WallException, IOException {
		delayer.delay();
		control.removeMessage(logon, message);
	}

	@Override
	public WallMessageList getMessageList(Logon logon, long ref, long start, long limit) throws IOException {
		delayer.delay();
		return control.getMessageList(logon, ref, start, limit);
	}
	
	@Override
	public long getMessageSize(Logon logon, long ref) throws IOException {
		delayer.delay();
		return control.getMessageSize(logon, ref);
	}
	
	@Override
	public WallMessageList getMessageList(Logon logon, long ref, DateTime last, long start, long limit) throws IOException {
		delayer.delay();
		return control.getMessageList(logon, ref, last, start, limit);
	}
	
	@Override
	public long getMessageSize(Logon logon, long ref, DateTime last) throws IOException {
		delayer.delay();
		return control.getMessageSize(logon, ref, last);
	}	
}
