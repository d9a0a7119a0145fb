/*
 * Storage-backed wall adapter. Mutations go straight to the WallDao. List queries load messages
 * and then replace each message's account with the full record from the AccountDao. Append is the
 * only write gated by the WallVerifier, and size queries never touch accounts.
 */
package com.elvovex.lib.comm.wall.control.impl;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.control.WallVerifier;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.comm.wall.store.WallDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

public final class WallLocalAdapter implements WallAdapter {

	private AccountDao accountDao; // for fetching
	private WallDao wallDao;
	private WallVerifier verifier;
	
	public WallLocalAdapter(AccountDao accountDao, WallDao wallDao, WallVerifier verifier) {
		this.accountDao = accountDao;
		this.wallDao = wallDao;
		this.verifier = verifier;
	}

	public void appendMessage(long ref, WallMessage message) throws WallException, IOException {
		// If the verifier reports no such ref, nothing is stored and no exception is thrown. The
		// caller cannot tell a skipped append from a stored one.
		if (verifier.exists(ref)) wallDao.append(ref, message);
	}
	
	public void updateMessage(WallMessage message) throws WallException, IOException {
		wallDao.update(message);
	}

	public void removeMessage(WallMessage message) throws WallException, IOException {
		wallDao.remove(message);
	}

	public void clearMessages(long ref) throws WallException, IOException {
		wallDao.clear(ref);
	}
	
	public WallMessageList getMessageList(long ref, long start, long limit) throws IOException {
		// get messages
		WallMessageList messageList = wallDao.list(ref, start, limit);
		
		// search account ids
		LongList ids = new LongList();
		// Collects each account id once, so a single AccountDao query serves the whole page. For
		// messages by accounts 7, 7 and 9, the list is [7, 9].
		for (int i = 0; i < messageList.size(); i++) {
			long id = messageList.get(i).getAccount().getId();
			if (!ids.contains(id)) ids.add(id);
		}
		// Each message must already hold an account object, since getId is called on it above and
		// below.
		AccountList accounts = accountDao.list(ids);
		
		// match with known ones - unknown ones become null
		for (int i = 0; i < messageList.size(); i++) {
			WallMessage message = messageList.get(i);
			long id = message.getAccount().getId();

			// try to find existing account
			Account account = null;
			// Linear scan over the fetched accounts. If no id matches, account stays null. In the
			// example above, if account 9 is not returned, that message ends with a null account.
			for (int k = 0; k < accounts.size(); k++) {
				if (accounts.get(k).getId() == id) account = accounts.get(k);
			}
			
			// update structure
			message.setAccount(account);
		}
		
		return messageList;
	}

	public long getMessageSize(long ref) throws IOException {
		return wallDao.size(ref);
	}
	
	/**
	 * Same account resolution as the other getMessageList. It differs only in passing last to the
	 * DAO to narrow the messages.
	 */
	public WallMessageList getMessageList(long ref, DateTime last, long start, long limit) throws IOException {
		// get messages
		WallMessageList messageList = wallDao.list(ref, last, start, limit);
		
		// search account ids
		LongList ids = new LongList();
		for (int i = 0; i < messageList.size(); i++) {
			long id = messageList.get(i).getAccount().getId();
			if (!ids.contains(id)) ids.add(id);
		}
		AccountList accounts = accountDao.list(ids);
		
		// match with known ones - unknown ones become null
		for (int i = 0; i < messageList.size(); i++) {
			WallMessage message = messageList.get(i);
			long id = message.getAccount().getId();

			// try to find existing account
			Account account = null;
			for (int k = 0; k < accounts.size(); k++) {
				if (accounts.get(k).getId() == id) account = accounts.get(k);
			}
			
			// update structure
			message.setAccount(account);
		}
		
		return messageList;
	}
	
	public long getMessageSize(long ref, DateTime last) throws IOException {
		return wallDao.size(ref, last);
	}
}
