/*
 * List of chat messages that can also collect the distinct accounts behind them.
 */
package com.elvovex.lib.comm.chat.model;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.util.ArrayList;

/** List of chat messages. */
public class ChatMessageList extends ArrayList<ChatMessage> {

  public AccountList getAccounts() {
    AccountList list = new AccountList();
    for (int i=0; i<this.size(); i++) {
      if (get(i) != null) {
        Account account = get(i).getAccount();
        // Skips messages without an account and keeps each account once, in first-seen order,
        // using the account's equals.
        if ((account != null) && (!list.contains(account))) {
          list.add(account);
        } 
      }
    }
    return list;
  }
  
}
