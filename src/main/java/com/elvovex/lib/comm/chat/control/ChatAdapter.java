/*
 * Storage-side chat operations: listing channels, persisting messages, polling a channel for
 * updates or status, paging the accounts in a channel, resolving an account by name, tracking chat
 * bans in seconds, and periodic maintenance.
 */
package com.elvovex.lib.comm.chat.control;

import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public interface ChatAdapter {
	
	public ChatChannelList getChannelList(long start, long limit) throws ChatException, IOException;

	public long getChannelSize() throws ChatException, IOException;

	public void sendMessage(ChatChannel channel, ChatMessage message) throws ChatException, IOException;

	/**
	 * The message argument is the last message number a client holds; ChatManager starts at 0 and
	 * then passes back each update's number.
	 */
	public ChatUpdate pollUpdate(ChatChannel channel, Account account, long message) throws ChatException, IOException;

	public ChatStatus pollStatus(ChatChannel channel) throws ChatException, IOException;
	
	public AccountList getAccountList(ChatChannel channel, long start, long limit) throws ChatException, IOException;
	
	public long getAccountSize(ChatChannel channel) throws ChatException, IOException;
	
	public Account getAccount(String name) throws IOException;
	
	/** Returns how many more seconds this account is banned. */
	public int getBanned(Account account) throws IOException;
	
	/** Returns true if the user is banned. */
	public boolean isBanned(Account account) throws IOException;
	
	/**
	 * ChatLogic always passes 420 here, the seven minutes named in its notices.
	 */
	public void setBanned(Account account, int seconds) throws ChatException, IOException;
	
	public void maintain() throws IOException;
	
}
