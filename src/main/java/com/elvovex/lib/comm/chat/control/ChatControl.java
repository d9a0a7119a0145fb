/*
 * Service interface that a ChatManager talks to; it mirrors the storage-side chat operations but
 * takes the caller's Logon on every call, and adds a command entry point that returns a
 * ChatAnswer.
 */
package com.elvovex.lib.comm.chat.control;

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

/** Interface definition for the chat service. */
public interface ChatControl {

	public ChatChannelList getChannelList(Logon logon, long start, long limit) throws ChatException, IOException;
	
	public long getChannelSize(Logon logon) throws ChatException, IOException;
	
	public void sendMessage(Logon logon, ChatChannel channel, ChatMessage message) throws ChatException, IOException;

	/**
	 * ChatManager wraps the raw command string in a ChatMessage with the logon's account, the same
	 * way it wraps ordinary messages.
	 */
	public ChatAnswer sendCommand(Logon logon, ChatChannel channel, ChatMessage message) throws ChatException, IOException;
	
	/**
	 * ChatManager passes the logon's own account together with the last message number it stored
	 * for the channel.
	 */
	public ChatUpdate pollUpdate(Logon logon, ChatChannel channel, Account account, long message) throws ChatException, IOException;
	
	public ChatStatus pollStatus(Logon logon, ChatChannel channel) throws ChatException, IOException;
	
	public AccountList getAccountList(Logon logon, ChatChannel channel, long start, long limit) throws ChatException, IOException;
	
	public long getAccountSize(Logon logon, ChatChannel channel) throws ChatException, IOException;

}
