package com.elvovex.lib.comm.mail.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A mail control that adds security (contrast with MailAdapter).
 * 
 *
 */
public interface MailControl {
  
  /* Mail management. */

  /**
   * Sends the message to all final recipients.
   * @param message the message to be sent.
   * @throws IOException
   */
  public void sendMessage(Logon logon, MailMessage message) throws MailException, IOException;
  /**
   * Sends a list of messages on behalf of the logon; the logon is what the control checks for
   * security, unlike in MailAdapter.
   */
  public void sendMessages(Logon logon, MailMessageList messages) throws MailException, IOException;
  /**
   * Trashes the message for the given account, which may differ from the logon's own account, so
   * the logon decides if this is allowed.
   */
  public void trashMessage(Logon logon, Account account, MailMessage message) throws MailException, IOException;
  /**
   * Marks the message as read on behalf of the logon.
   */
  public void readMessage(Logon logon, MailMessage message) throws MailException, IOException;


  /* Message browsing APIs. */

  /**
   * Returns a list of only the mails that according to the user have not yet been read. The mails must also not have been deleted.
   * @param start the message number of the first mail to fetch (0 = first).
   * @param limit the maximum number of mail to fetch by this request (when there are more and we didn't reach the end).
   * @throws IOException
   */
  public long getUnreadMessageSize(Logon logon, Account account) throws MailException, IOException;
  /**
   * Pages through the unread mails of the account as seen by the logon; start is 0 based.
   */
  public MailMessageList getUnreadMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException;

  /**
   * Returns a list of all the received mails for the user. The mails must also not have been deleted.
   * @throws IOException
   */
  public long getInboxMessageSize(Logon logon, Account account) throws MailException, IOException;
  /**
   * Pages through the inbox of the account; the total comes from getInboxMessageSize.
   */
  public MailMessageList getInboxMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException;

  /**
   * Returns a list of all mails that the user sent himself.
   * @throws IOException
   */
  public long getSentMessageSize(Logon logon, Account account) throws MailException, IOException;
  /**
   * Pages through the mails sent by the account; the total comes from getSentMessageSize.
   */
  public MailMessageList getSentMessageList(Logon logon, Account account, long start, long limit) throws MailException, IOException;

  /**
   * Send a message to all users.
   * @throws IOException
   */
  public void broadcast(Logon logon, MailMessage message) throws MailException, IOException;
  
  
  /**
   * Notifies all users who match the type of at least one of the specified notification types as a bit group.
   * @throws IOException
   */
  public void notifyUsers(Logon logon, BitGroup notifications, MailMessage message) throws MailException, IOException;
  

  /**
   * Notifies all users who match the type of at least one of the specified permissions being passed in as a bit group.
   * @throws IOException
   */
  public void notifyAdmins(Logon logon, BitGroup permissions, MailMessage message) throws MailException, IOException;

}
