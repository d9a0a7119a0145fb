/*
 * Keeps Membership objects in insertion order in a private ArrayList with typed add, search,
 * replace and remove methods. list() hands BaseList that same live list, so BaseList operations
 * and these methods act on shared state.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A member ship list.
 */
//TODO: make pagable list?
public class MembershipList extends BaseList {
  private List list = new ArrayList();
  
  public MembershipList() {
    super();
  }
  
  /**
   * Copies references from the source list, so the Membership objects themselves are shared; a
   * null source throws NullPointerException.
   */
  public MembershipList(MembershipList list) { 
    addAll(list);
  }
  
  public void add(Membership object) {
    list.add(object);
  }
  
  public void addAll(MembershipList list) {
    this.list.addAll(list.list);
  }
  
  public boolean contains(Membership object) {
    return list.contains(object);
  }
  
  public int indexOf(Membership object) {
    return list.indexOf(object);
  }
  
  public Membership[] toArray() {
    return (Membership[]) list.toArray(new Membership[] {});
  }
  
  public void clear() {
    list.clear();
  }
  
  public void set(int index, Membership object) {
    list.set(index, object);
  }
  
  public void remove(Membership object) {
    // Removes only the first entry equal to the argument and does nothing if none matches;
    // remove(int) below removes by position instead.
    list.remove(object);
  }
  
  public void remove(int index) {
    list.remove(index);
  }
  
  public Membership get(int index) {
    return (Membership) list.get(index);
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
