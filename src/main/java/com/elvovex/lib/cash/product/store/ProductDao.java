package com.elvovex.lib.cash.product.store;

import com.elvovex.lib.cash.product.model.Product;
import com.elvovex.lib.cash.product.model.ProductList;

import java.io.IOException;

/**
 * Defines the DAO layer for products.
 */
public interface ProductDao {
  
  /**
   * Creates the tables and relevant data structures for this component.
   */
  public void setup() throws IOException;

  
  
  /**
   * Creates the <code>Product</code> object in the data store.
   */
  public void create(Product object) throws IOException;
  
  /**
   * Updates the <code>Product</code> object's data in the data store.
   */
  public void update(Product object) throws IOException;
  
  /**
   * Removes the <code>Product</code> object from the data store.
   */
  public void remove(Product object) throws IOException;

  /**
   * Returns the <code>Product</code> object matching the id or null if not found.
   */
  public Product get(long id) throws IOException;

  /**
   * Returns the <code>Product</code> object matching the code or null if not found.
   */
  public Product get(String code) throws IOException;
  
  
  
  /**
   * Returns the store's product list.
   */
  public ProductList list(long start, long limit) throws IOException;

  /**
   * Returns the store's product list size.   
   */
  public long size() throws IOException;
  
}
