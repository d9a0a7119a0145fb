/*
 * Turns simple calls into MailControl calls by filling in the session's current logon and, for
 * most methods, the logon's own account as the mailbox. The send methods build MailMessage objects
 * with the logon account as sender, the current time and an unread flag, hand them to the control,
 * and return them only when the control call completes. Apart from getAccount, every method reads
 * session.getLogon() on each call rather than caching it.
 */
package com.elvovex.lib.comm.mail.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * A mail manager which hides away the security aspect by passing the session logon to the mail control.
 * 
 *
 */
public class MailManager {

  private MailControl control;
  /**
   * Queried on every call, so a logon change in the session takes effect on the next call.
   */
  private UserSession session;

  /**
   * Creates a mail manager. The logon may be null when not logged on.
   */
  public MailManager(MailControl control, UserSession session) {
    this.control = control;
    this.session = session;
  }

  /**
   * Returns the logged on user account.
   * @return the logged on user account or null if not logged on.
   */
  public Account getAccount() {
    // getLogon is called twice; a null logon yields null without touching getAccount.
    return (session.getLogon() != null ? session.getLogon().getAccount() : null);
  }

  /**
   * Needs a logon, since its account is read as the sender; if the control throws, the built
   * message is not returned.
   */
  public MailMessage sendMessage(Account recipient, String subject, String body) throws MailException, IOException {
    MailMessage mailMessage = new MailMessage();
    mailMessage.setSender(session.getLogon().getAccount());
    mailMessage.setRecipient(recipient);
    mailMessage.setDateTime(new DateTime());
    mailMessage.setSubject(subject);
    mailMessage.setBody(body);
    mailMessage.setRead(false);
    control.sendMessage(session.getLogon(), mailMessage); // may throw exception
    return mailMessage;
  }
  
  public MailMessageList sendMessages(AccountList recipients, String subject, String body) throws MailException, IOException {
    MailMessageList messages = new MailMessageList();
    // One timestamp for the batch, so every message carries the same DateTime instance; an empty
    // recipient list still reaches the control as an empty list.
    DateTime dateTime = new DateTime();
    for (int i=0; i<recipients.size(); i++) {
      MailMessage mailMessage = new MailMessage();
      mailMessage.setSender(session.getLogon().getAccount());
      mailMessage.setRecipient(recipients.get(i));
      mailMessage.setDateTime(dateTime);
      mailMessage.setSubject(subject);
      mailMessage.setBody(body);
      mailMessage.setRead(false);
      messages.add(mailMessage);
    }
    control.sendMessages(session.getLogon(), messages); // may throw exception
    return messages;
  }
  
  /**
   * The logon is passed as is, so a null logon reaches the control here, whereas the mailbox
   * methods below dereference it to get the account.
   */
  public void readMessage(MailMessage message) throws MailException, IOException {
    control.readMessage(session.getLogon(), message);
  }
  
  public void trashMessage(MailMessage message) throws MailException, IOException {
    // The message is trashed from the logged-on account only; this class offers no way to name
    // another account.
    control.trashMessage(session.getLogon(), session.getLogon().getAccount(), message);
  }
  
  public MailMessageList getUnreadMessageList(long start, long limit) throws MailException, IOException {
    return control.getUnreadMessageList(session.getLogon(), session.getLogon().getAccount(), start, limit);
  }
  
  public long getUnreadMessageSize() throws MailException, IOException {
    return control.getUnreadMessageSize(session.getLogon(), session.getLogon().getAccount());
  }
  
  public MailMessageList getInboxMessageList(long start, long limit) throws MailException, IOException {
    return control.getInboxMessageList(session.getLogon(), session.getLogon().getAccount(), start, limit);
  }
  
  public long getInboxMessageSize() throws MailException, IOException {
    return control.getInboxMessageSize(session.getLogon(), session.getLogon().getAccount());
  }
  
  public MailMessageList getSentMessageList(long start, long limit) throws MailException, IOException {
    return control.getSentMessageList(session.getLogon(), session.getLogon().getAccount(), start, limit);
  }
  
  public long getSentMessageSize() throws MailException, IOException {
    return control.getSentMessageSize(session.getLogon(), session.getLogon().getAccount());
  }
  
  /**
   * The message is passed as given; unlike the send methods, no sender or time is filled in here.
   */
  public void broadcast(MailMessage message) throws MailException, IOException {
    control.broadcast(session.getLogon(), message);
  }
  
  public void notifyUsers(BitGroup notifications, MailMessage message) throws MailException, IOException {
    control.notifyUsers(session.getLogon(), notifications, message);
  }
  
  public void notifyAdmins(BitGroup permissions, MailMessage message) throws MailException, IOException {
    control.notifyAdmins(session.getLogon(), permissions, message);
  }

}
