/*
 * Serves mail operations straight from the stores. Sending, reading, trashing and clearing go to
 * MailDao almost unchanged. Each list query fetches a page of messages from MailDao and then
 * replaces each message's sender and recipient with full Account records, loaded in a single
 * AccountDao.list call per page. Bulk sends walk the accounts, settings or securities store in
 * fixed-size pages and hand each page of accounts to MailDao.create together with the same
 * message. The four stores are given once in the constructor, and no other state is shared between
 * calls.
 */
package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.store.MailDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.SecurityList;
import com.elvovex.lib.role.user.model.SettingList;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.SecurityDao;
import com.elvovex.lib.role.user.store.SettingDao;

import java.io.IOException;

/**
 * The local mail adapter facilitates local execution.
 * It offers full control and direct access to the mail database.
 * 
 */
public final class MailLocalAdapter implements MailAdapter {
  
  /**
   * No store is reassigned after construction; every method reads these fields directly.
   */
  private AccountDao accountDao;
  private SettingDao settingDao;
  private SecurityDao securityDao;
  private MailDao mailDao;
  
  public MailLocalAdapter(AccountDao accountDao, SettingDao settingDao, SecurityDao securityDao, MailDao mailDao) {
    // remember...
    this.accountDao = accountDao;
    this.settingDao = settingDao;
    this.securityDao = securityDao;
    this.mailDao = mailDao;
  }

  @Override
  public final void sendMessage(MailMessage message) throws MailException, IOException {
    mailDao.create(message);
  }
  
  @Override
  public void sendMessages(MailMessageList messages) throws MailException, IOException {
    mailDao.create(messages);
  }

  @Override
  public final void readMessage(MailMessage message) throws MailException, IOException {
    // Loads the stored copy by id rather than using the passed object, so only the read flag
    // changes and other fields the caller altered are not written back.
    MailMessage message2 = mailDao.get(message.getId());
    message2.setRead(true);
    mailDao.update(message2);
  }

  @Override
  public final void trashMessage(Account account, MailMessage message) throws MailException, IOException {
    mailDao.trash(account, message);
  }
  
  @Override
  public final void clearMessages(DateTime cap) throws MailException, IOException {
    mailDao.clear(cap);
  }

  @Override
  public MailMessageList getUnreadMessageList(Account account, long start, long limit) throws IOException {
    return mailDao.unreadList(account, start, limit);
  }

  @Override
  public final long getUnreadMessageSize(Account account) throws IOException {
    return mailDao.unreadSize(account);
  }

  @Override
  public final MailMessageList getInboxMessageList(Account account, long start, long limit) throws IOException {
  	MailMessageList messageList = mailDao.inboxList(account, start, limit);
  	
  	// lookup accounts...
  	LongList ids = new LongList();
  	// Collects each distinct sender id once and skips messages without a sender, so the page needs
  	// a single account lookup; e.g. senders 7, 7, 3 give ids [7, 3].
  	for (int i=0; i<messageList.size(); i++) {
  	  Account sender = messageList.get(i).getSender();
  	  if (sender != null) {
        long id = sender.getId();
        if (!ids.contains(id)) {
          ids.add(id);
        }
      }
  	}
  	// One store call for all ids on the page; a sender whose account is not returned ends up null
  	// below.
  	AccountList accounts = accountDao.list(ids);
  	
  	// set accounts...
  	for (int i=0; i<messageList.size(); i++) {
  	  MailMessage message = messageList.get(i);
  	  if (message.getSender() != null) {
        long id = message.getSender().getId();
        Account sender = null;
        // Linear search over the looked-up accounts; if no account matches, the sender is replaced
        // by null rather than left as the partial account from the mail store.
        for (int k=0; k<accounts.size(); k++) {
          if (accounts.get(k).getId() == id) {
            sender = accounts.get(k);
          }
        }
        message.setSender(sender);
  	  }
      // Every inbox message belongs to the queried account, so the recipient is set directly
      // without a lookup.
      message.setRecipient(account);
  	}
  	
  	// send...  	
  	return messageList;
  }
  
  @Override
  public final long getInboxMessageSize(Account account) throws IOException {
    return mailDao.inboxSize(account);
  }  

  @Override
  public final MailMessageList getSentMessageList(Account account, long start, long limit) throws IOException {
    MailMessageList messageList = mailDao.sentList(account, start, limit);
    
    // lookup accounts...
    LongList ids = new LongList();
    // Gathers distinct recipient ids the same way the inbox list gathers sender ids.
    for (int i=0; i<messageList.size(); i++) {
      long id = messageList.get(i).getRecipient().getId();
      if (!ids.contains(id)) {
        ids.add(id);
      }
    }
    AccountList accounts = accountDao.list(ids);
    
    // set accounts...
    for (int i=0; i<messageList.size(); i++) {
      MailMessage message = messageList.get(i);
      long id = message.getRecipient().getId();
      Account recipient = null;
      for (int k=0; k<accounts.size(); k++) {
        if (accounts.get(k).getId() == id) {
          recipient = accounts.get(k);
        }
      }
      // The queried account is the sender of every sent message, so it is set directly and only
      // recipients come from the lookup.
      message.setSender(account);
      message.setRecipient(recipient);
    }
    
    // send...    
    return messageList;
  }

  @Override
  public final long getSentMessageSize(Account account) throws IOException {
    return mailDao.sentSize(account);
  }
  
  /**
   * Clears the message's own recipient first, then passes the same message to the store together
   * with each page of accounts.
   */
  @Override
	public final void broadcast(MailMessage message) throws MailException, IOException {
  	// clear recipient...
  	message.setRecipient(null);
  	
  	// send broadcast to everyone...
  	long size = accountDao.size();
  	// Accounts are paged 512 at a time; e.g. 1100 accounts give offsets 0, 512 and 1024, and the
  	// last page holds 76.
  	final long limit = 512; 
  	for (int i=0; i<size; i+=limit) {
  		AccountList accounts = accountDao.list(i, limit);
  		// broadcast in user group segments...
  		mailDao.create(message, accounts);
  	}
  }

  @Override
  public final void notifyUsers(BitGroup notifications, MailMessage message) throws MailException, IOException {
    // get all user settings...
    long size = settingDao.size(notifications);
    // Settings matching the notification bits are paged 32 at a time, and each page's ids are
    // resolved to accounts before the message is stored for them; a size of 0 sends nothing.
    final long limit = 32;
    for (int i=0; i<size; i+=limit) {
      SettingList settings = settingDao.list(notifications, i, limit);

      // broadcast in user group segments...
      AccountList accounts = accountDao.list(settings.getIds());
      mailDao.create(message, accounts);
    }
  }
  
  @Override
  public final void notifyAdmins(BitGroup permissions, MailMessage message) throws MailException, IOException {
    // get all matching securities...
    long size = securityDao.size(permissions);
    // Same paging as notifyUsers, but driven by security records that match the permission bits.
    final long limit = 32;
    for (int i=0; i<size; i+=limit) {
      SecurityList securities = securityDao.list(permissions, i, limit);

      // broadcast in user group segments...
      AccountList accounts = accountDao.list(securities.getIds());
      mailDao.create(message, accounts);
    }
  }
  
  @Override
  public final MailMessageList getUnreadMessageList(DateTime begin, DateTime end, long start, long limit) throws IOException {
    MailMessageList messageList = mailDao.unreadList(begin, end, start, limit);
    
    // lookup account...
    LongList ids = new LongList();
    // Sender and recipient ids share one list, so a single account query serves both sides; an id
    // seen on both sides is added once.
    for (int i=0; i<messageList.size(); i++) {
      Account sender = messageList.get(i).getSender();
      if (sender != null) {
        long id = sender.getId();
        if (!ids.contains(id)) {
          ids.add(id);
        }
      }
      
      long id = messageList.get(i).getRecipient().getId();
      if (!ids.contains(id)) {
        ids.add(id);
      }
    }
    AccountList accounts = accountDao.list(ids);

    // set accounts...
    for (int i=0; i<messageList.size(); i++) {
      MailMessage message = messageList.get(i);
      // A message with no sender uses id 0 for matching, since no sender id was collected for it
      // above.
      long senderId = (message.getSender() != null) ? message.getSender().getId() : 0;
      long recipientId = message.getRecipient().getId();
      
      Account sender = null;
      Account recipient = null;
      // One pass fills both sides; when sender and recipient share an id, the same account is set
      // on both.
      for (int k=0; k<accounts.size(); k++) {
        long id = accounts.get(k).getId();
        if (id == senderId) {
          sender = accounts.get(k);
        }
        if (id == recipientId) {
          recipient = accounts.get(k);
        }
      }
      
      message.setSender(sender);
      message.setRecipient(recipient);
    }
    
    return messageList;
  }
  
  @Override
  public final long getUnreadMessageSize(DateTime begin, DateTime end) throws IOException {
    return mailDao.unreadSize(begin, end);
  }

}
