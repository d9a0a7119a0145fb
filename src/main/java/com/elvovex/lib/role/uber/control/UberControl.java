/*
 * Declares the ticket operations that callers reach through a Logon. The state-changing calls
 * (submit, cancel, accept, deny, execute) may throw UberException when an action is refused. The
 * read-only calls return paged ticket lists and counts, either for all tickets or filtered by
 * submitter or by status.
 */
package com.elvovex.lib.role.uber.control;

import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.uber.model.UberTicketList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

public interface UberControl {

  public void submitTicket(Logon logon, UberTicket ticket) throws UberException, IOException;

  public void cancelTicket(Logon logon, UberTicket ticket) throws UberException, IOException;

  public void acceptTicket(Logon logon, UberTicket ticket) throws UberException, IOException;

  public void denyTicket(Logon logon, UberTicket ticket) throws UberException, IOException;

  public void executeTicket(Logon logon, UberTicket ticket, Account account, Security security) throws UberException, IOException;

  /**
   * Each listing overload pairs with a getTicketSize overload that takes the same filter, so a
   * caller can page through start and limit against a known total.
   */
  public UberTicketList getTicketList(Logon logon, long start, long limit) throws IOException;

  public long getTicketSize(Logon logon) throws IOException;

  public UberTicketList getTicketList(Logon logon, Account submitter, long start, long limit) throws IOException;

  public long getTicketSize(Logon logon, Account submitter) throws IOException;

  public UberTicketList getTicketList(Logon logon, UberTicket.Status status, long start, long limit) throws IOException;

  public long getTicketSize(Logon logon, UberTicket.Status status) throws IOException;

}
