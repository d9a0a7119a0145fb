/*
 * Keeps Serial objects in insertion order in a private ArrayList with typed methods. list()
 * exposes that same list to BaseList, so changes through either path affect one shared collection.
 */
package com.elvovex.lib.cash.product.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A serial list.
 */
//TODO: make pagable list?
public class SerialList extends BaseList {
  private List list = new ArrayList();
  
  public SerialList() {
    super();
  }
  
  public SerialList(SerialList list) { 
    addAll(list);
  }
  
  /**
   * Duplicates and null are accepted; entries are appended, so get(size() - 1) returns the one
   * added last.
   */
  public void add(Serial object) {
    list.add(object);
  }
  
  public void addAll(SerialList list) {
    this.list.addAll(list.list);
  }
  
  public boolean contains(Serial object) {
    return list.contains(object);
  }
  
  public int indexOf(Serial object) {
    return list.indexOf(object);
  }
  
  public Serial[] toArray() {
    return (Serial[]) list.toArray(new Serial[] {});
  }
  
  public void clear() {
    list.clear();
  }
  
  public void set(int index, Serial object) {
    list.set(index, object);
  }
  
  public void remove(Serial object) {
    list.remove(object);
  }
  
  /**
   * Shifts later entries down by one, so indexes taken before this call no longer point at the
   * same Serial.
   */
  public void remove(int index) {
    list.remove(index);
  }
  
  public Serial get(int index) {
    return (Serial) list.get(index);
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
