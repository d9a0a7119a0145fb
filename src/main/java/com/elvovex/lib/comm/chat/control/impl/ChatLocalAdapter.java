/*
 * Implements ChatAdapter by handing each call directly to one of three DAOs, with no checks or
 * changes to the arguments. Channel, message, listing and maintenance calls go to ChatChannelDao,
 * ban queries and updates go to ChatMonitorDao, and account lookup by name goes to AccountDao.
 * Exceptions from the DAOs pass through unchanged.
 */
package com.elvovex.lib.comm.chat.control.impl;

import com.elvovex.lib.comm.chat.control.ChatAdapter;
import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.comm.chat.store.ChatChannelDao;
import com.elvovex.lib.comm.chat.store.ChatMonitorDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * This adapter simply forwards the calls to the DAOs.
 */
public final class ChatLocalAdapter implements ChatAdapter {

	/**
	 * Used only by getAccount.
	 */
	private AccountDao accountDao;

	/**
	 * Serves messages, updates, status, the account and channel listings, and maintain.
	 */
	private ChatChannelDao channelDao;
	
	/**
	 * Holds the ban state behind isBanned, getBanned and setBanned.
	 */
	private ChatMonitorDao monitorDao;

	public ChatLocalAdapter(AccountDao accountDao, ChatChannelDao channelDao, ChatMonitorDao monitorDao) {
		this.accountDao = accountDao;
		this.channelDao = channelDao;
		this.monitorDao = monitorDao;
	}

	@Override
	public final void sendMessage(ChatChannel channel, ChatMessage message) throws ChatException, IOException {
		channelDao.sendMessage(channel, message);
	}

	@Override
	public final ChatUpdate pollUpdate(ChatChannel channel, Account account, long message) throws ChatException, IOException {
		return channelDao.pollUpdate(channel, account, message);
	}

	@Override
	public final ChatStatus pollStatus(ChatChannel channel) throws ChatException, IOException {
		return channelDao.pollStatus(channel);
	}

	@Override
	public AccountList getAccountList(ChatChannel channel, long start, long limit) throws ChatException, IOException {
		// Start and limit are passed through without any range check, so zero or negative values
		// reach the DAO as given.
		return channelDao.getAccountList(channel, start, limit);
	}

	@Override
	public long getAccountSize(ChatChannel channel) throws ChatException, IOException {
		return channelDao.getAccountSize(channel);
	}

	@Override
	public final ChatChannelList getChannelList(long start, long limit) throws ChatException, IOException {
		return channelDao.getChannelList(start, limit);
	}

	@Override
	public final long getChannelSize() throws ChatException, IOException {
		return channelDao.getChannelSize();
	}

    @Override
    public final boolean isBanned(Account account) throws IOException {
    	return monitorDao.isBanned(account);
    }

	@Override
	public final int getBanned(Account account) throws IOException {
		return monitorDao.getBanned(account);
	}

	/**
	 * The duration is not checked here; any int, including zero or a negative value, reaches
	 * monitorDao unchanged.
	 */
	@Override
	public final void setBanned(Account account, int duration) throws ChatException, IOException {
		monitorDao.setBanned(account, duration);
	}

	@Override
	public final Account getAccount(String name) throws IOException {
		// The name is passed as given; what happens for an unknown name is left to accountDao.
		return accountDao.get(name);
	}

	@Override
	public void maintain() throws IOException {
		// The only maintenance path; it goes to the channel DAO alone, not to the monitor or
		// account DAO.
		channelDao.maintain();
	}

}
