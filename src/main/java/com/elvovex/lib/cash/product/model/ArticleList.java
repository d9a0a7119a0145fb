/*
 * Holds Article objects in insertion order in a private ArrayList and offers typed add, lookup,
 * replace and remove calls over it. BaseList reaches the same backing list through list(), so
 * changes made here are seen there.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * An article list.
 */
//TODO: make pagable list?
public class ArticleList extends BaseList {
  private List list = new ArrayList();
  
  public ArticleList() {
    super();
  }
  
  /**
   * Copies the entries, not the Article objects, of the given list; passing null throws
   * NullPointerException.
   */
  public ArticleList(ArticleList list) { 
    addAll(list);
  }
  
  public void add(Article object) {
    list.add(object);
  }
  
  public void addAll(ArticleList list) {
    this.list.addAll(list.list);
  }
  
  public boolean contains(Article object) {
    return list.contains(object);
  }
  
  public int indexOf(Article object) {
    return list.indexOf(object);
  }
  
  public Article[] toArray() {
    return (Article[]) list.toArray(new Article[] {});
  }
  
  public void clear() {
    list.clear();
  }
  
  public void set(int index, Article object) {
    list.set(index, object);
  }
  
  public void remove(Article object) {
    list.remove(object);
  }
  
  public void remove(int index) {
    list.remove(index);
  }
  
  public Article get(int index) {
    // Throws IndexOutOfBoundsException when index is negative or not below size().
    return (Article) list.get(index);
  }
  
  @Override
  public int size() {
    return list.size();
  }
  
  @Override
  protected List list() {
    return list;
  }
  
}
