package com.elvovex.lib.comm.chat.model;

import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.mail.control.MailAdapter;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.bond.control.BondAdapter;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

/** Back-end chat storage access. */
public interface ChatStore {

  /** 
   * Returns a new instance of the user data access handler. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public UserAdapter getUserAdapter() throws IOException;

  /** 
   * Returns a new instance of the clan data access handler. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public ClanAdapter getClanAdapter() throws IOException;

  /** 
   * Returns a new instance of the bond data access handler. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public BondAdapter getBondAdapter() throws IOException;

  /** 
   * Returns a new instance of the product data access handler. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public ProductAdapter getProductAdapter() throws IOException;

  /** 
   * Returns a new instance of the user notifier allowing to send message/alerts to users. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public UserNotifier getUserNotifier() throws IOException;

  /** 
   * Returns a new instance of the record data access handler. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public RecordAdapter getRecordAdapter() throws IOException;

  /** 
   * Returns a new instance of the mail data access handler. 
   * @throws IOException if there is a problem accessing the back-end storage.
   **/
  public MailAdapter getMailAdapter() throws IOException;
  
  /** 
   * Runs maintenance tasks of expired entities. 
   * @throws IOException if there is a problem accessing the back-end storage.
   */
  public void maintain() throws IOException;
  
}
