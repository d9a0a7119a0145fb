/*
 * Wraps another MailControl and calls the Delayer's delay() before forwarding each operation with
 * the same arguments. Whatever the delayer does happens first, and the call then behaves like the
 * wrapped control. Return values and exceptions from the wrapped control pass through unchanged;
 * the only thing added is the delay-then-forward order.
 */
package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.mail.control.MailControl;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Mail control wrapper that delays each call before passing it on to the wrapped control.
 *
 */
public class MailDelayControl implements MailControl {

	/**
	 * The control that does the real work. Every method here ends by calling its counterpart on it
	 * with the arguments it received.
	 */
	private MailControl control;
	/**
	 * Called once at the start of each operation, before the wrapped control is reached. One
	 * instance serves every call made on this wrapper.
	 */
	private Delayer delayer;
	
	public MailDelayControl(MailControl control) {
		// Supplies a new DelayerImpl, so each wrapper built through this constructor gets its own
		// delayer instance.
		this(control, new DelayerImpl());
	}
	
	public MailDelayControl(MailControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	@Override
	public void sendMessage(Logon logon, MailMessage message) throws MailException, IOException {
		// The delay comes first, so if delay() throws, the wrapped control is never called for
		// this request.
		delayer.delay();
		control.sendMessage(logon, message);
	}

	@Override
	public void sendMessages(Logon logon, MailMessageList messages) throws MailException, IOException {
		delayer.delay();
		control.sendMessages(logon, messages);
	}

	@Override
	public void readMessage(Logon logon, MailMessage message) throws MailException, IOException {
		delayer.delay();
		control.readMessage(logon, message);
	}

	@Override
	public void trashMessage(Logon logon, Account account, MailMessage message) throws MailException, IOException {
		delayer.delay();
		control.trashMessage(logon, account, message);
	}

	@Override
	public MailMessageList getUnreadMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
		delayer.delay();
		// The result is returned exactly as the wrapped control produced it. Nothing is cached, so
		// a repeated call waits on the delayer again.
		return control.getUnreadMessageList(logon, account, start, limit);
	}

	@Override
	public long getUnreadMessageSize(Logon logon, Account account) throws MailException, IOException {
		delayer.delay();
		return control.getUnreadMessageSize(logon, account);
	}

	@Override
	public MailMessageList getInboxMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
		delayer.delay();
		return control.getInboxMessageList(logon, account, start, limit);
	}

	@Override
	public long getInboxMessageSize(Logon logon, Account account) throws MailException, IOException {
		delayer.delay();
		return control.getInboxMessageSize(logon, account);
	}

	@Override
	public MailMessageList getSentMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
		delayer.delay();
		return control.getSentMessageList(logon, account, start, limit);
	}

	@Override
	public long getSentMessageSize(Logon logon, Account account) throws MailException, IOException {
		delayer.delay();
		return control.getSentMessageSize(logon, account);
	}

	@Override
	public void broadcast(Logon logon, MailMessage message) throws MailException, IOException {
		delayer.delay();
		control.broadcast(logon, message);
	}
	
	@Override
	public void notifyUsers(Logon logon, BitGroup notifications, MailMessage message) throws MailException, IOException {
		delayer.delay();
		control.notifyUsers(logon, notifications, message);
	}
	
    @Override
    public void notifyAdmins(Logon logon, BitGroup permissions, MailMessage message) throws MailException, IOException {
        delayer.delay();
        control.notifyAdmins(logon, permissions, message);
    }

}
