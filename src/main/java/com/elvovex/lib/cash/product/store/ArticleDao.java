package com.elvovex.lib.cash.product.store;

import com.elvovex.lib.cash.product.model.Article;
import com.elvovex.lib.cash.product.model.ArticleList;
import com.elvovex.lib.cash.product.model.Product;

import java.io.IOException;

/**
 * Defines the DAO layer for articles.
 */
public interface ArticleDao {

  /**
   * Creates the tables and relevant data structures for this component.
   */
  public void setup() throws IOException;



  /**
   * Creates the <code>Article</code> object in the data store.
   */
  public void create(Article object) throws IOException;

  /**
   * Updates the <code>Article</code> object's data in the data store.
   */
  public void update(Article object) throws IOException;

  /**
   * Removes the <code>Article</code> object from the data store.
   */
  public void remove(Article object) throws IOException;

  /**
   * Returns the <code>Article</code> object matching the id or null if not found.
   */
  public Article get(long id) throws IOException;



  /**
   * Returns the product's article list.
   */
  public ArticleList list(Product product, long start, long limit) throws IOException;

  /**
   * Returns the product's article list size.
   */
  public long size(Product product) throws IOException;

  /**
   * Returns the article list.
   */
  public ArticleList list(long start, long limit) throws IOException;

  /**
   * Returns the store's article list size.
   */
  public long size() throws IOException;

}
