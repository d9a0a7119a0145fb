/*
 * Typed wrapper for History objects over a raw ArrayList, which BaseList reaches through list().
 * Every getter casts, since the raw list stores plain Objects.
 */
package com.elvovex.lib.data.event.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of History objects.
 */
public class HistoryList extends BaseList {

  private List list = new ArrayList();
  
  public HistoryList() {    
  }

  /**
   * Create a shallow copy of the specified list.
   */
  public HistoryList(HistoryList list) {
    // Shares History objects with the source list while keeping a separate backing list, so later
    // structural changes to one do not affect the other.
    addAll(list);
  }
  
  public void add(History object) {
    list.add(object);
  }

  public void addAll(HistoryList list) {
    this.list.addAll(list.list);
  }

  public boolean contains(History object) {
    return list.contains(object);
  }

  public int indexOf(History object) {
    return list.indexOf(object);
  }
  
  public History[] toArray() {
    // Passing a History[0] makes the result a History[], not an Object[], so the cast holds.
    return (History[])list.toArray(new History[0]);
  }
  
  public void clear() {
    list.clear();
  }
  
  public void set(int index, History object) {
    list.set(index, object);
  }
  
  public void remove(History object) {
    // Removes by equality and only the first match; an int argument picks the positional overload
    // below instead.
    list.remove(object);
  }
  
  public void remove(int index) {
    list.remove(index);
  }
  
  public History get(int index) {
    return (History)list.get(index);
  }

  @Override
  public int size() {
    return list.size();
  }
  
  @Override
  protected List list() {
    // Gives BaseList direct access to the backing list rather than a copy, so changes made through
    // it show up here.
    return list;
  }

}
