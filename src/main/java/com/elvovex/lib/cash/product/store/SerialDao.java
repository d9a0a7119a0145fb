package com.elvovex.lib.cash.product.store;

import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.model.Serial;
import com.elvovex.lib.cash.product.model.SerialList;

import java.io.IOException;

/**
 * Defines the DAO layer for serials.
 */
public interface SerialDao {

  /**
   * Creates the tables and relevant data structures for this component.
   */
  public void setup() throws IOException;



  /**
   * Creates the <code>Serial</code> objects in the data store.
   */
  public void add(SerialList serials) throws IOException;

  /**
   * Creates the <code>Serial</code> object in the data store.
   */
  public void add(Serial serial) throws IOException;

  /**
   * Updates the <code>Serial</code> object's data in the data store.
   */
  public void update(Serial serial) throws IOException;

  /**
   * Removes the <code>Serial</code> object from the data store.
   */
  public void remove(Serial serial) throws IOException;

  /**
   * Returns the <code>Serial</code> object matching the id or null if not found.
   */
  public Serial get(long id) throws IOException;

  /**
   * Returns the <code>Serial</code> object matching the code or null if not found.
   */
  public Serial get(String code) throws IOException;



  /**
   * Returns the products's serial list.
   */
  public SerialList list(Product product, long start, long limit) throws IOException;

  /**
   * Returns the product's serial list's size.
   */
  public long size(Product product) throws IOException;

  /**
   * Returns the serial  list.
   */
  public SerialList list(long start, long limit) throws IOException;

  /**
   * Returns the store's serial list size.
   */
  public long size() throws IOException;

}
