package com.elvovex.lib.cash.product.store;

import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.cash.product.model.MembershipList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Defines the DAO layer for members.
 */
public interface MembershipDao {

  /**
   * Creates the tables and relevant data structures for this component.
   */
  public void setup() throws IOException;



  /**
   * Creates the <code>Membership</code> object in the data store.
   */
  public void create(Membership object) throws IOException;

  /**
   * Updates the <code>Membership</code> object's data in the data store.
   */
  public void update(Membership object) throws IOException;

  /**
   * Removes the <code>Membership</code> object from the data store.
   */
  public void remove(Membership object) throws IOException;

  /**
   * Returns the <code>Membership</code> object matching the id or null if not found.
   */
  public Membership get(long id) throws IOException;

  /**
   * Returns the <code>Membership</code> object matching the account and product or null if not found.
   */
  public Membership get(Account account, Product product) throws IOException;



  /**
   * Returns the account's membership list (= list of products this account is a member of).
   */
  public MembershipList list(Account account, long start, long limit) throws IOException;

  /**
   * Returns the account's membership list's size.
   */
  public long size(Account account) throws IOException;

  /**
   * Returns the membership list.
   */
  public MembershipList list(long start, long limit) throws IOException;

  /**
   * Returns the store's membership list size.
   */
  public long size() throws IOException;

}
