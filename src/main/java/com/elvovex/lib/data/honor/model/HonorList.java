/*
 * Holds Honor objects in insertion order in a raw ArrayList and casts them back on the way out,
 * while list() hands the same backing list to BaseList. Duplicates and nulls go in as ArrayList
 * allows.
 */
package com.elvovex.lib.data.honor.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class HonorList extends BaseList {
  
  private List list = new ArrayList();
  
  public HonorList() {
  }

  public HonorList(HonorList list) {
    // Copies the other list's references, not the Honors themselves; the field initializer has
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
  
  public Honor get(int index) {
    return (Honor) this.list.get(index);
  }

  public void add(Honor object) {
    this.list.add(object);
  }
 
  public void addAll(HonorList list) {
    this.list.addAll(list.list);
  }
  
  public void remove(int index) {
    this.list.remove(index);
  }

  public void remove(Honor object) {
    this.list.remove(object);
  }

  public void set(int index, Honor object) {
    this.list.set(index, object);
  }

  public void clear() {
    this.list.clear();
  }
  
  public Honor[] toArray() {
    // The zero-length Honor array makes toArray allocate one of exactly size() elements; the cast
    // is needed because the raw List declares Object[].
    return (Honor[]) this.list.toArray(new Honor[0]);
  }

  public int indexOf(Honor object) {
    return this.list.indexOf(object);
  }
  
  public boolean contains(Honor object) {
    return this.list.contains(object);
  }
  
}
