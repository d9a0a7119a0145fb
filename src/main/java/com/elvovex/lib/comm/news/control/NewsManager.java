/*
 * Gives client code a session-bound view of news. Each call forwards to NewsControl with the logon
 * the UserSession holds at that moment. The logon is read again on every call, so a logon or
 * logoff between calls takes effect at once.
 */
package com.elvovex.lib.comm.news.control;

import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsChannelList;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.model.NewsMessageList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Helps with handling and accessing news messages.
 *
 */
public class NewsManager {

	private NewsControl control;
	private UserSession session;
	
	public NewsManager(NewsControl control, UserSession session) {
		this.control = control;
		this.session = session;
	}

	/**
	 * Returns the current (session authenticated) account.
	 */
	public Account getAccount() {
		// Reads the logon twice. A null logon yields a null account instead of a
		// NullPointerException.
		return session.getLogon() != null ? session.getLogon().getAccount() : null;
	}
	
	public void createMessage(NewsMessage message) throws NewsException, IOException {
		// The logon is passed as is, even when null. What a null logon may do is left to the
		// NewsControl implementation.
		control.createMessage(session.getLogon(), message);
	}
	
	public void updateMessage(NewsMessage message) throws NewsException, IOException {
		control.updateMessage(session.getLogon(), message);
	}

	public void removeMessage(NewsMessage message) throws NewsException, IOException {
		control.removeMessage(session.getLogon(), message);
	}
	
	public NewsMessageList getMessageList(NewsChannel channel, long start, long limit) throws IOException {
		return control.getMessageList(session.getLogon(), channel, start, limit);
	}
	
	public long getMessageSize(NewsChannel channel) throws IOException {
		return control.getMessageSize(session.getLogon(), channel);
	}
	
	public NewsMessageList getMessageList(long start, long limit) throws IOException {
		return control.getMessageList(session.getLogon(), start, limit);
	}
	
	public long getMessageSize() throws IOException {
		return control.getMessageSize(session.getLogon());
	}
	
	/**
	 * Builds the channel object from the name locally. No call reaches the control, so the name is
	 * not checked against existing channels here.
	 */
	public NewsChannel getChannel(String name) throws NewsException, IOException {
		return new NewsChannel(name);
	}
	
	public NewsChannelList getChannelList(long start, long limit) throws IOException {
		return control.getChannelList(session.getLogon(), start, limit);
	}
	
	public long getChannelSize() throws IOException {
		return control.getChannelSize(session.getLogon());
	}
		
}
