/*
 * Binds the ticket operations of an UberControl to one user session. Each method reads the Logon
 * from the held UserSession at call time and forwards it to the matching control method, with the
 * method's own arguments unchanged. The class keeps no other state and adds no checks of its own,
 * so any validation and any exception come from the control or the session.
 */
package com.elvovex.lib.role.uber.control;

import com.elvovex.lib.role.uber.model.UberTicket;
import com.elvovex.lib.role.uber.model.UberTicketList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Security;

import java.io.IOException;

/**
 * The uber manager controller that acts as facade to our services.
 */

public class UberManager {

  private UberControl control;
  /**
   * The session is asked for its Logon on every call rather than once in the constructor, so a
   * logon change in the session applies from the next call.
   */
  private UserSession session;

  public UberManager(UberControl control, UserSession session) {
    this.control = control;
    this.session = session;
  }

  public void submitTicket(UberTicket ticket) throws UberException, IOException {
    // delegate
    control.submitTicket(session.getLogon(), ticket);
  }

  public void cancelTicket(UberTicket ticket) throws UberException, IOException {
    // delegate
    control.cancelTicket(session.getLogon(), ticket);
  }

  public void acceptTicket(UberTicket ticket) throws UberException, IOException {
    // delegate
    control.acceptTicket(session.getLogon(), ticket);
  }

  public void denyTicket(UberTicket ticket) throws UberException, IOException {
    // delegate
    control.denyTicket(session.getLogon(), ticket);
  }

  /**
   * The account and security pass through untouched, and the session's logon is sent as a separate
   * argument alongside the account argument.
   */
  public void executeTicket(UberTicket ticket, Account account, Security security) throws UberException, IOException {
    // delegate
    control.executeTicket(session.getLogon(), ticket, account, security);
  }

  /**
   * start and limit are forwarded without range checks, and the getTicketSize overload with the
   * same filter gives the total to page against.
   */
  public UberTicketList getTicketList(long start, long limit) throws IOException {
    return control.getTicketList(session.getLogon(), start, limit);
  }

  public long getTicketSize() throws IOException {
    return control.getTicketSize(session.getLogon());
  }

  public UberTicketList getTicketList(Account submitter, long start, long limit) throws IOException {
    return control.getTicketList(session.getLogon(), submitter, start, limit);
  }

  public long getTicketSize(Account submitter) throws IOException {
    return control.getTicketSize(session.getLogon(), submitter);
  }

  public UberTicketList getTicketList(UberTicket.Status status, long start, long limit) throws IOException {
    return control.getTicketList(session.getLogon(), status, start, limit);
  }

  public long getTicketSize(UberTicket.Status status) throws IOException {
    return control.getTicketSize(session.getLogon(), status);
  }

}
