package com.elvovex.lib.comm.mail.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * A mail adapter interface for accessing mail messages independent of the underlying database.
 *
 */
public interface MailAdapter {

  /* Mail management. */

  /**
   * Clears the mail storage.
   * @param cap the upper limit of message time stamp.
   * @throws IOException if an I/O error occurs.
   */
  public void clearMessages(DateTime cap) throws MailException, IOException;


  /**
   * Sends the message to all final recipients.
   * @param message the message to be sent.
   * @throws IOException
   */
  public void sendMessage(MailMessage message) throws MailException, IOException;
  /**
   * Sends each message of the list in turn, as with sendMessage for a single message.
   */
  public void sendMessages(MailMessageList messages) throws MailException, IOException;

  /**
   * Marks a mail message as read.
   * @throws IOException
   */
  public void readMessage(MailMessage message) throws MailException, IOException;

  /**
   * Deletes a mail message from the specific account.
   * @throws IOException
   */
  public void trashMessage(Account account, MailMessage message) throws MailException, IOException;

  /* Message browsing APIs. */

  /**
   * Returns a list of only the mails that according to the user have not yet been read. The mails must also not have been deleted.
   * @param timeMin the oldest possible message time included or null for unlimited.
   * @param timeMax the newest possible message time included or null for unlimited.
   * @param start the message number of the first mail to fetch (0 = first).
   * @param limit the maximum number of mail to fetch by this request (when there are more and we didn't reach the end).
   * @throws IOException
   */
  public MailMessageList getUnreadMessageList(DateTime timeMin, DateTime timeMax, long start, long limit) throws IOException;
  /**
   * Counts the unread mails between the given times, using the same rules as getUnreadMessageList,
   * so it can serve as the total when paging that list.
   */
  public long getUnreadMessageSize(DateTime timeMin, DateTime timeMax) throws IOException;

  /**
   * Counts the unread, not deleted mails of one account, matching getUnreadMessageList for that
   * account.
   */
  public long getUnreadMessageSize(Account account) throws IOException;
  /**
   * Pages through the unread mails of one account; start is 0 based and limit caps the number
   * returned.
   */
  public MailMessageList getUnreadMessageList(Account account, long start, long limit) throws IOException;


  /**
   * Returns a list of all the received mails for the user. The mails must also not have been deleted.
   * @throws IOException
   */
  public long getInboxMessageSize(Account account) throws IOException;
  /**
   * Pages through the inbox of the account; pair with getInboxMessageSize to know when the end is
   * reached.
   */
  public MailMessageList getInboxMessageList(Account account, long start, long limit) throws IOException;


  /**
   * Returns a list of all mails that the user sent himself.
   * @param start the message number of the first mail to fetch (0 = first).
   * @param limit the maximum number of mail to fetch by this request (when there are more and we didn't reach the end).
   * @throws IOException
   */
  public long getSentMessageSize(Account account) throws IOException;
  /**
   * Pages through the mails sent by the account; the size from getSentMessageSize gives the total
   * count.
   */
  public MailMessageList getSentMessageList(Account account, long start, long limit) throws IOException;

  
  /**
   * Send a message to all users.
   * @throws IOException
   */
  public void broadcast(MailMessage message) throws MailException, IOException;
  
  
  /**
   * Notifies all users who match the type of at least one of the specified notification types as a bit group.
   * @throws IOException
   */
  public void notifyUsers(BitGroup notifications, MailMessage message) throws MailException, IOException;
  

  /**
   * Notifies all users who match the type of at least one of the specified permissions being passed in as a bit group.
   * @throws IOException
   */
  public void notifyAdmins(BitGroup permissions, MailMessage message) throws MailException, IOException;

}
