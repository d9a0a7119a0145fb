/*
 * Guards every mail operation before handing it to MailLogic. Each call first checks the logon
 * with UserValidator and then ties the request to the logged-in account. Sends require the logon's
 * account to be the sender and stamp server time and an unread flag on every message. Reads
 * require the logon's account to be the recipient, trashing accepts either party, and listings and
 * counts are limited to the logon's own account. Broadcasts and notifications instead check the
 * logon against the restrictions bits given at construction, and any failed check throws
 * MailException with an i18n-keyed text before the logic is called.
 */
package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.control.MailControl;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.control.MailLogic;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The mail local controller facilitates local execution.
 * It validates the logon and permissions before passing calls on to the logic.
 *
 */
public class MailLocalControl implements MailControl {

  private UserValidator validator;
  /**
   * Permission bits passed to validator.valid together with the logon; only the three bulk-send
   * methods use them.
   */
  private BitGroup restrictions; // for broadcast functions
  private MailLogic logic;
  
  public MailLocalControl(UserValidator validator, BitGroup restrictions, MailLogic logic) {
    // remember...
    this.validator = validator;
    this.restrictions = restrictions;
    this.logic = logic;
  }

  @Override
  public void sendMessage(Logon logon, MailMessage message) throws MailException, IOException {
    if (!validator.valid(logon) || !logon.getAccount().equals(message.getSender())) { // no other senders allowed
      throw new MailException("error.InvalidSendMessageParameters[i18n]: Invalid send message parameters.");
    }
    // Any time or read flag sent by the caller is replaced, so a new message always starts unread
    // and carries the server's time.
    message.setDateTime(new DateTime()); // only the actual server time is used!
    message.setRead(false);
    logic.sendMessage(message);
  }

  @Override
  public void sendMessages(Logon logon, MailMessageList messages) throws MailException, IOException {
    // check if same sender...
    boolean sameSender = true;
    // Stamps and resets every message while checking senders; a single message from another sender
    // fails the whole batch, so none are sent.
    for (int i=0; i<messages.size(); i++) {
      MailMessage message = messages.get(i);
      message.setDateTime(new DateTime()); // only the actual server time is used!
      message.setRead(false);
      if (!logon.getAccount().equals(message.getSender())) { // no other senders allowed
        sameSender = false;
      }
    }
    
    // Validation runs after the loop, so on failure the messages have already been restamped even
    // though nothing is passed to the logic.
    if (!validator.valid(logon) || !sameSender) { // no other senders allowed
      throw new MailException("error.InvalidSendMessageParameters[i18n]: Invalid send message parameters.");
    }
    logic.sendMessages(messages);
  }

  @Override
  public void readMessage(Logon logon, MailMessage message) throws MailException, IOException {
    // note: only the recipient may mark a message as read
    if (!validator.valid(logon) || !logon.getAccount().equals(message.getRecipient())) {
      throw new MailException("error.NoPermissionToMarkMessageRead[i18n]: No permission to mark message as read.");
    }

    logic.readMessage(message);
  }
  
  /**
   * Three conditions must hold: the logon is valid, the account argument is the logon's own
   * account, and the logon's account is the message's recipient or sender; e.g. a sender trashing
   * their sent copy passes the last test through the sender match.
   */
  @Override
  public void trashMessage(Logon logon, Account account, MailMessage message) throws MailException, IOException {
    // note: only the recipient or the sender may delete a message
    if (!validator.valid(logon) || !logon.getAccount().equals(account)
        || (!logon.getAccount().equals(message.getRecipient()) && !logon.getAccount().equals(message.getSender()))) {
      throw new MailException("error.NoPermissionToTrash[i18n]: No permission to delete message.");
    }

    logic.trashMessage(account, message);
  }
  
  @Override
  public MailMessageList getUnreadMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
    // Every listing and count below follows the same rule: the logon must be valid and the queried
    // account must equal the logon's account, otherwise MailException is thrown before the logic
    // is called.
    if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
      // mail messages can be found for the logged in user's own account
      throw new MailException("error.LogonNotValid[i18n]: Logon not valid.");
    } else {
      return logic.getUnreadMessageList(account, start, limit);
    }
  }

  @Override
  public long getUnreadMessageSize(Logon logon, Account account) throws MailException, IOException {
    if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
      // mail messages can be found for the logged in user's own account
      throw new MailException("error.LogonNotValid[i18n]: Logon not valid.");
    } else {
      return logic.getUnreadMessageSize(account);
    }
  }
  
  @Override
  public MailMessageList getInboxMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
    if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
      // mail messages can be found for the logged in user's own account
      throw new MailException("error.LogonNotValid[i18n]: Logon not valid.");
    } else {    	
      return logic.getInboxMessageList(account, start, limit);
    }
  }

  @Override
  public long getInboxMessageSize(Logon logon, Account account) throws MailException, IOException {
    if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
      // mail messages can be found for the logged in user's own account
      throw new MailException("error.LogonNotValid[i18n]: Logon not valid.");
    } else {
      return logic.getInboxMessageSize(account);
    }
  }  
  
  @Override
  public MailMessageList getSentMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException {
    if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
      // mail messages can be found for the logged in user's own account
      throw new MailException("error.LogonNotValid[i18n]: Logon not valid.");
    } else {
      return logic.getSentMessageList(account, start, limit);
    }
  }

  @Override
  public long getSentMessageSize(Logon logon, Account account) throws MailException, IOException {
    if (!validator.valid(logon) || !logon.getAccount().equals(account)) {
      // mail messages can be found for the logged in user's own account
      throw new MailException("error.LogonNotValid[i18n]: Logon not valid.");
    } else {
      return logic.getSentMessageSize(account);
    }
  }
  
  @Override
  public void broadcast(Logon logon, MailMessage message) throws MailException, IOException {
    // Bulk sends check the logon against the restrictions bits instead of matching an account, and
    // the message's sender, time and read flag are passed on as given.
    if (!validator.valid(logon, restrictions)) {
      throw new MailException("error.NoPermissionToBroadcast[i18n]: No permission to broadcast.");
    }
    logic.broadcast(message);
  }

  @Override
  public void notifyUsers(Logon logon, BitGroup notifications, MailMessage message) throws MailException, IOException {
    // Uses the same restriction check as broadcast; the notification bits themselves are passed to
    // the logic without any check.
    if (!validator.valid(logon, restrictions)) {
      throw new MailException("error.NoPermissionToBroadcast[i18n]: No permission to broadcast.");
    }
    logic.notifyUsers(notifications, message);
  }
  
  @Override
  public void notifyAdmins(Logon logon, BitGroup permissions, MailMessage message) throws MailException, IOException {
    // Uses the same restriction check as broadcast; the permission bits given by the caller are
    // passed to the logic as they are.
    if (!validator.valid(logon, restrictions)) {
      throw new MailException("error.NoPermissionToBroadcast[i18n]: No permission to broadcast.");
    }
    logic.notifyAdmins(permissions, message);
  }

}
