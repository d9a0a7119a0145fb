/*
 * Stores Ownership objects in insertion order in a private ArrayList behind typed methods. list()
 * gives BaseList the live backing list, so both sides see the same entries.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A ownership list.
 */
//TODO: make pagable list?
public class OwnershipList extends BaseList {
  private List list = new ArrayList();
  
  public OwnershipList() {
    super();
  }
  
  public OwnershipList(OwnershipList list) { 
    addAll(list);
  }
  
  public void add(Ownership object) {
    list.add(object);
  }
  
  public void addAll(OwnershipList list) {
    this.list.addAll(list.list);
  }
  
  public boolean contains(Ownership object) {
    return list.contains(object);
  }
  
  /**
   * Matches with equals and returns -1 when nothing matches, so check the result before passing it
   * to get or set.
   */
  public int indexOf(Ownership object) {
    return list.indexOf(object);
  }
  
  /**
   * Passing an empty Ownership array lets toArray size and type the result, so the cast holds; an
   * empty list yields a zero-length array.
   */
  public Ownership[] toArray() {
    return (Ownership[]) list.toArray(new Ownership[] {});
  }
  
  public void clear() {
    list.clear();
  }
  
  public void set(int index, Ownership object) {
    list.set(index, object);
  }
  
  public void remove(Ownership object) {
    list.remove(object);
  }
  
  public void remove(int index) {
    list.remove(index);
  }
  
  public Ownership get(int index) {
    return (Ownership) list.get(index);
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
