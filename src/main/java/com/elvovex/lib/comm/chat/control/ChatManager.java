/*
 * Client-side front end for one user session: each call fetches the current Logon from the
 * UserSession and forwards it to the ChatControl, wrapping outgoing text in a ChatMessage under
 * the logon's account. For each channel name, update polling keeps the message number from the
 * previous update, so each poll continues where the last one ended.
 */
package com.elvovex.lib.comm.chat.control;

import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Client (application) class for handling all interaction with a chat service. */
public class ChatManager {
	
    /**
     * Keyed by channel name, so two ChatChannel objects with the same name share one position;
     * guarded by the synchronized pollUpdate.
     */
    private Map<String, Long> messages = new HashMap<String, Long>();
    private ChatControl control;
    private UserSession session;

    public ChatManager(ChatControl control, UserSession session) {
        this.control = control;
        this.session = session;
    }
	
	public Account getAccount() {
	    // Returns null when the session has no logon, whereas the send and poll methods call
	    // getAccount on the logon without that check.
	    return session.getLogon() != null ? session.getLogon().getAccount() : null;
	}
	
	public void sendMessage(ChatChannel channel, String message) throws ChatException, IOException {
		control.sendMessage(session.getLogon(), channel, new ChatMessage(session.getLogon().getAccount(), message));
	}

	public ChatAnswer sendCommand(ChatChannel channel, String command) throws ChatException, IOException {
		return control.sendCommand(session.getLogon(), channel, new ChatMessage(session.getLogon().getAccount(), command));
	}
	
	// remembers the last message number per channel and only asks for newer ones
	public synchronized ChatUpdate pollUpdate(ChatChannel channel) throws ChatException, IOException {
		Long message = messages.get(channel.getName());
		// The first poll of a channel starts from 0: 0 goes out, the update reports, say, 12, and
		// the next poll sends 12.
		if (message == null) {
			message = new Long(0);
			messages.put(channel.getName(), message);
		}
		ChatUpdate update = control.pollUpdate(session.getLogon(), channel, session.getLogon().getAccount(), message);
		messages.put(channel.getName(), new Long(update.getMessageNumber()));
		return update;
	}
	
	public ChatStatus pollStatus(ChatChannel channel) throws ChatException, IOException {
		return control.pollStatus(session.getLogon(), channel);
	}
	
	public AccountList getAccountList(ChatChannel channel, long start, long limit) throws ChatException, IOException {
		return control.getAccountList(session.getLogon(), channel, start, limit);
	}
	
	public long getAccountSize(ChatChannel channel) throws ChatException, IOException {
		return control.getAccountSize(session.getLogon(), channel);
	}
	
	/**
	 * Builds the channel locally from its name without asking the control whether it exists.
	 */
	public ChatChannel getChannel(String name) throws ChatException, IOException {
		return new ChatChannel(name);
	}
	
	public ChatChannelList getChannelList(long start, long limit) throws ChatException, IOException {
		return control.getChannelList(session.getLogon(), start, limit);
	}
	
	public long getChannelSize() throws ChatException, IOException {
		return control.getChannelSize(session.getLogon());
	}
	
}
