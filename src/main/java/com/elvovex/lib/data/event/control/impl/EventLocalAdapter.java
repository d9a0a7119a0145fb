/*
 * Serves events straight from the stores, with no logon or permission check. Create, update,
 * remove and size pass through to the history DAO. Listing also resolves accounts: a stored
 * history carries an account that holds only an id. getHistoryList gathers those ids, fetches the
 * matching accounts in one accountDao.list call, and swaps each stub for the full account.
 */
package com.elvovex.lib.data.event.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.event.control.EventAdapter;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.data.event.store.HistoryDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

public final class EventLocalAdapter implements EventAdapter {

  private AccountDao accountDao;
  private HistoryDao historyDao;
  
  public EventLocalAdapter(AccountDao accountDao, HistoryDao historyDao) {
    this.accountDao = accountDao;
    this.historyDao = historyDao;
  }  
  
  @Override
  public final void createHistory(History history) throws EventException, IOException {
    // TODO: check valid history?
    historyDao.create(history);
  }
  
  @Override
  public final void updateHistory(History history) throws EventException, IOException {
    // TODO: check valid history?
    historyDao.update(history);
  }

  @Override
  public final void removeHistory(History history) throws EventException, IOException {
    historyDao.remove(history);
  }
  
  @Override
  public final HistoryList getHistoryList(long start, long limit) throws IOException {
      HistoryList historyList = historyDao.list(start, limit);
      
      // return history with accounts.
      // (history.account is just an id)
      
      // get accounts for history.
      LongList ids = new LongList();
      // First pass: collect the account id of each history that has an account; histories with
      // none are skipped, and repeated ids are added again.
      for (int i = 0; i < historyList.size(); i++) {
        History history = historyList.get(i);
        if (history.getAccount() != null) {
          ids.add(history.getAccount().getId());
        }
      }
      // One batched lookup for all ids instead of one query per history.
      AccountList accounts = accountDao.list(ids);
      // update history info (account is a proper account)
      for (int i = 0; i < historyList.size(); i++) {
        History history = historyList.get(i);
        if (history.getAccount() != null) {
          long id = history.getAccount().getId();
          
          // find account:
          Account account = null;
          // Linear search with no break, so if two returned accounts share an id the last one
          // wins. If none matches, account stays null: with ids [5, 7] and only account 5
          // returned, the history for 7 ends up with a null account.
          for (int k = 0; k < accounts.size(); k++) {
            if (accounts.get(k).getId() == id) {
              account = accounts.get(k);
            }
          }
          
          history.setAccount(account);
        }
      }
      
      // The list from the DAO is returned, with its histories changed in place.
      return historyList;
  }
  
  @Override
  public final long getHistorySize() throws IOException {
    return historyDao.size();
  }
}
