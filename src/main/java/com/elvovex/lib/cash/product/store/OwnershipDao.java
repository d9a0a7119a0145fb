package com.elvovex.lib.cash.product.store;

import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.cash.product.model.OwnershipList;
import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Defines the DAO layer for owners.
 */
public interface OwnershipDao {

  /**
   * Creates the tables and relevant data structures for this component.
   */
  public void setup() throws IOException;



  /**
   * Creates the <code>Ownership</code> object in the data store.
   */
  public void create(Ownership object) throws IOException;

  /**
   * Updates the <code>Ownership</code> object's data in the data store.
   */
  public void update(Ownership object) throws IOException;

  /**
   * Removes the <code>Ownership</code> object from the data store.
   */
  public void remove(Ownership object) throws IOException;

  /**
   * Returns the <code>Ownership</code> object matching the id or null if not found.
   */
  public Ownership get(long id) throws IOException;

  /**
   * Returns the <code>Ownership</code> object matching the account and product or null if not found.
   */
  public Ownership get(Account account, Product product) throws IOException;



  /**
   * Returns the account's ownership list (= list of products this account is the owner of).
   */
  public OwnershipList list(Account account, long start, long limit) throws IOException;

  /**
   * Returns the account's ownership list's size.
   */
  public long size(Account account) throws IOException;

  /**
   * Returns the ownership list.
   */
  public OwnershipList list(long start, long limit) throws IOException;

  /**
   * Returns the store's ownership list size.
   */
  public long size() throws IOException;

}
