/*
 * Wraps a private ArrayList of Product objects, kept in insertion order, with typed accessors.
 * list() returns that same list to BaseList, so size and contents always agree across both.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A product list.
 */
//TODO: make pagable list?
public class ProductList extends BaseList {
  private List list = new ArrayList();

  public ProductList() {
    super();
  }

  /**
   * Shares the source's Product objects instead of copying them; a null source throws
   * NullPointerException.
   */
  public ProductList(ProductList list) {
    addAll(list);
  }

  public void add(Product object) {
    list.add(object);
  }

  public void addAll(ProductList list) {
    this.list.addAll(list.list);
  }

  public boolean contains(Product object) {
    return list.contains(object);
  }

  public int indexOf(Product object) {
    return list.indexOf(object);
  }

  public Product[] toArray() {
    return (Product[]) list.toArray(new Product[] {});
  }

  public void clear() {
    list.clear();
  }

  /**
   * Replaces the entry at an index that must already exist; unlike add, set never grows the list.
   */
  public void set(int index, Product object) {
    list.set(index, object);
  }

  public void remove(Product object) {
    list.remove(object);
  }

  public void remove(int index) {
    list.remove(index);
  }

  public Product get(int index) {
    return (Product) list.get(index);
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
