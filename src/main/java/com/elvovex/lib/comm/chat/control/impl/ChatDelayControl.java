/*
 * Wraps another ChatControl so that every operation first calls delayer.delay() and then forwards
 * the same arguments to the wrapped control. Results and exceptions from the wrapped control pass
 * straight back to the caller. The delay always comes before the wrapped call, even when that call
 * then fails, and all eight methods share one Delayer.
 */
package com.elvovex.lib.comm.chat.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.comm.chat.control.ChatControl;
import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delays the function of a service control.
 */
public class ChatDelayControl implements ChatControl {

	/**
	 * Receives every call, with unchanged arguments, once the delay has finished.
	 */
	private ChatControl control;
	/**
	 * A single instance serves all operations, so whatever it does on delay() applies equally to
	 * every method.
	 */
	private Delayer delayer;
	
	public ChatDelayControl(ChatControl control) {
		// The one-argument form builds a default DelayerImpl; use the two-argument form to supply
		// a different Delayer.
		this(control, new DelayerImpl());
	}
	
	public ChatDelayControl(ChatControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}

	/**
	 * A ChatException or IOException from the wrapped control is not caught, so the caller sees it
	 * only after the delay has already passed.
	 */
	@Override
	public void sendMessage(Logon logon, ChatChannel channel, ChatMessage message) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		control.sendMessage(logon, channel, message);
	}
	
	@Override
	public ChatAnswer sendCommand(Logon logon, ChatChannel channel, ChatMessage command) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.sendCommand(logon, channel, command);
	}
	
	@Override
	public ChatUpdate pollUpdate(Logon logon, ChatChannel channel, Account account, long message) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.pollUpdate(logon, channel, account, message);
	}

	@Override
	public ChatStatus pollStatus(Logon logon, ChatChannel channel) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.pollStatus(logon, channel);
	}
	
	@Override
	public AccountList getAccountList(Logon logon, ChatChannel channel, long start, long limit) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.getAccountList(logon, channel, start, limit);
	}

	@Override
	public long getAccountSize(Logon logon, ChatChannel channel) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.getAccountSize(logon, channel);
	}
	
	@Override
	public ChatChannelList getChannelList(Logon logon, long start, long limit) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.getChannelList(logon, start, limit);
	}

	@Override
	public long getChannelSize(Logon logon) throws ChatException, IOException {
		// do the delay
		delayer.delay();
		
		// execute
		return control.getChannelSize(logon);
	}

}
