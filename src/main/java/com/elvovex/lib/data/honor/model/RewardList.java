/*
 * Holds Reward objects in insertion order in a raw ArrayList and casts them back on the way out,
 * while list() hands the same backing list to BaseList. Duplicates and nulls go in as ArrayList
 * allows.
 */
package com.elvovex.lib.data.honor.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class RewardList extends BaseList {
  
  private List list = new ArrayList();
  
  public RewardList() {
  }

  public RewardList(RewardList list) {
    // Copies the other list's references, not the Rewards themselves; the field initializer has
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
  
  public Reward get(int index) {
    return (Reward) this.list.get(index);
  }

  public void add(Reward object) {
    this.list.add(object);
  }
 
  public void addAll(RewardList list) {
    this.list.addAll(list.list);
  }
  
  public void remove(int index) {
    this.list.remove(index);
  }

  public void remove(Reward object) {
    this.list.remove(object);
  }

  public void set(int index, Reward object) {
    this.list.set(index, object);
  }

  public void clear() {
    this.list.clear();
  }
  
  public Reward[] toArray() {
    // The zero-length Reward array makes toArray allocate one of exactly size() elements; the cast
    // is needed because the raw List declares Object[].
    return (Reward[]) this.list.toArray(new Reward[0]);
  }

  public int indexOf(Reward object) {
    return this.list.indexOf(object);
  }
  
  public boolean contains(Reward object) {
    return this.list.contains(object);
  }
  
}
