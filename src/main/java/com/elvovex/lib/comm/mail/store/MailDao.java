/*
 * Declares storage operations for mail messages. These are creating, updating, removing and
 * trashing single messages, bulk deletion by age, lookup by id, and paged listing with matching
 * counts, by account or by time range. Every operation reports failure as IOException. MailSqlDao
 * implements it over SQL, where setup creates the table the other calls use.
 */
package com.elvovex.lib.comm.mail.store;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The MailDao defines the data access to mail messages.
 * 
 */

public interface MailDao {

	/** Creates the needed table. */
	public void setup() throws IOException;
	
	public void create(MailMessage message) throws IOException;
	
	/**
	 * Stores the message once for each account in recipients. In MailSqlDao the message's own
	 * recipient is not used.
	 */
	public void create(MailMessage message, AccountList recipients) throws IOException;
	
	public void create(MailMessageList messages) throws IOException;
	
	public void update(MailMessage message) throws IOException;
	
	public void remove(MailMessage message) throws IOException;
	
	/** Removes all messages older than a particular point in time. */
	public void clear(DateTime cap) throws IOException;

	public MailMessage get(long messageId) throws IOException;
	
	/**
	 * Marks the message as trash only on the side the account plays, so the other party still sees
	 * it.
	 */
	public void trash(Account account, MailMessage message) throws IOException;
	
	/**
	 * start is the number of matching messages to skip and length the most to return. The matching
	 * size method counts the whole set, so callers can compute pages.
	 */
	public MailMessageList unreadList(Account account, long start, long length) throws IOException;

	public long unreadSize(Account account) throws IOException;
	
	public MailMessageList inboxList(Account account, long start, long length) throws IOException;

	public long inboxSize(Account account) throws IOException;

	public MailMessageList sentList(Account account, long start, long length) throws IOException;

	public long sentSize(Account account) throws IOException;
	
	public MailMessageList unreadList(DateTime begin, DateTime end, long start, long length) throws IOException;

	public long unreadSize(DateTime begin, DateTime end) throws IOException;
}
