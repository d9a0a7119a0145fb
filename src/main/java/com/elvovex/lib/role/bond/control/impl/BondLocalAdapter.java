/*
 * Local BondAdapter that maps friend and block operations directly onto the FriendDao and BlockDao
 * stores, with no logon involved. Mutations, membership tests and counts are single DAO calls.
 * List queries fetch a page from the relevant DAO and then pass it through complete, which reloads
 * the accounts by id from the AccountDao, so the returned list comes from the account store rather
 * than the relation store. The friended and blocked variants use the DAOs' inverse queries, keyed
 * on the target account.
 */
package com.elvovex.lib.role.bond.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.bond.control.BondException;
import com.elvovex.lib.role.bond.store.BlockDao;
import com.elvovex.lib.role.bond.store.FriendDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * Local implementation. 
 * 
 */
public final class BondLocalAdapter implements BondAdapter {
	
  /**
   * Used only by complete, to reload listed accounts by id.
   */
  private AccountDao accountDao;
	private FriendDao friendDao;
	private BlockDao blockDao;
	
	public BondLocalAdapter(AccountDao accountDao, FriendDao friendDao, BlockDao blockDao) {
	  this.accountDao = accountDao;
		this.friendDao = friendDao;
		this.blockDao = blockDao;
	}
	
	@Override
	public void putFriend(Account account, Account friend) throws BondException, IOException {
		// Any BondException or IOException from the DAO reaches the caller unchanged.
		friendDao.put(account, friend);
	}

	@Override
	public void delFriend(Account account, Account friend) throws BondException, IOException {
		friendDao.del(account, friend);
	}

	@Override
	public boolean isFriend(Account account, Account friend) throws IOException {
		return friendDao.contains(account, friend);
	}

	@Override
	public AccountList getFriendList(Account account, long start, long limit) throws IOException {
		// Start and limit go to the DAO unchanged; only the page it returns is reloaded.
		return complete(friendDao.list(account, start, limit));
	}

	@Override
	public long getFriendSize(Account account) throws IOException {
		return friendDao.size(account);
	}

	@Override
	public AccountList getFriendedList(Account friend, long start, long limit) throws IOException {
		return complete(friendDao.inverseList(friend, start, limit));
	}

	@Override
	public long getFriendedSize(Account friend) throws IOException {
		return friendDao.inverseSize(friend);
	}

	@Override
	public void putBlock(Account account, Account block) throws BondException, IOException {
		blockDao.put(account, block);
	}

	@Override
	public void delBlock(Account account, Account block) throws BondException, IOException {
		blockDao.del(account, block);
	}

	@Override
	public boolean isBlock(Account account, Account block) throws IOException {
		return blockDao.contains(account, block);
	}

	@Override
	public AccountList getBlockList(Account account, long start, long limit) throws IOException {
		return complete(blockDao.list(account, start, limit));
	}

	@Override
	public long getBlockSize(Account account) throws IOException {
		return blockDao.size(account);
	}

	@Override
	public AccountList getBlockedList(Account block, long start, long limit) throws IOException {
		return complete(blockDao.inverseList(block, start, limit));
	}

	@Override
	public long getBlockedSize(Account block) throws IOException {
		return blockDao.inverseSize(block);
	}
	
	private AccountList complete(AccountList accounts) throws IOException {
	  // Only the ids of the relation entries are kept; everything else on those Account objects is
	  // dropped in favour of what accountDao.list returns.
	  LongList ids = new LongList();
	  // An empty page yields an empty id list, which is still passed to accountDao.list.
	  for (int i = 0; i < accounts.size(); i++) {
	    // Ids are added in the DAO's list order: for example, a page holding accounts 7 and 3
	    // gives the ids [7, 3].
	    ids.add(accounts.get(i).getId());
	  }
	  return accountDao.list(ids);
	}

}
