/*
 * Holds Award objects in insertion order in a raw ArrayList and casts them back on the way out,
 * while list() hands the same backing list to BaseList. Duplicates and nulls go in as ArrayList
 * allows.
 */
package com.elvovex.lib.data.honor.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class AwardList extends BaseList {
  
  private List list = new ArrayList();
  
  public AwardList() {
  }

  public AwardList(AwardList list) {
    // Copies the other list's references, not the Awards themselves; the field initializer has
    // already run, so the backing list exists here.
    this.addAll(list);
  }
  
  @Override
  protected List list() {
    return this.list;
  }

  @Override
  public int size() {
    return this.list.size();
  }
  
  public Award get(int index) {
    return (Award) this.list.get(index);
  }

  public void add(Award object) {
    this.list.add(object);
  }
 
  public void addAll(AwardList list) {
    this.list.addAll(list.list);
  }
  
  public void remove(int index) {
    this.list.remove(index);
  }

  public void remove(Award object) {
    this.list.remove(object);
  }

  public void set(int index, Award object) {
    this.list.set(index, object);
  }

  public void clear() {
    this.list.clear();
  }
  
  public Award[] toArray() {
    // The zero-length Award array makes toArray allocate one of exactly size() elements; the cast
    // is needed because the raw List declares Object[].
    return (Award[]) this.list.toArray(new Award[0]);
  }

  public int indexOf(Award object) {
    return this.list.indexOf(object);
  }
  
  public boolean contains(Award object) {
    return this.list.contains(object);
  }
  
}
