/*
 * Typed wrapper that keeps Event objects in a raw ArrayList, exposed to BaseList through list().
 * Methods cast on the way out because the raw list holds plain Objects.
 */
package com.elvovex.lib.data.event.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of Event objects.
 */
public class EventList extends BaseList {

  private List list = new ArrayList();
  
  public EventList() {    
  }

  /**
   * Create a shallow copy of the specified list.
   */
  public EventList(EventList list) {
    // Copies element references only, so both lists share the same Event objects, but adding or
    // removing in one leaves the other as it was.
    addAll(list);
  }
  
  public void add(Event object) {
    list.add(object);
  }

  public void addAll(EventList list) {
    this.list.addAll(list.list);
  }

  public boolean contains(Event object) {
    return list.contains(object);
  }

  public int indexOf(Event object) {
    return list.indexOf(object);
  }
  
  public Event[] toArray() {
    // The typed array argument makes toArray return an Event[], so the cast succeeds.
    return (Event[])list.toArray(new Event[0]);
  }
  
  public void clear() {
    list.clear();
  }
  
  public void set(int index, Event object) {
    list.set(index, object);
  }
  
  /**
   * Removes the first element equal to the argument; remove(int) below removes by position
   * instead.
   */
  public void remove(Event object) {
    list.remove(object);
  }
  
  public void remove(int index) {
    list.remove(index);
  }
  
  public Event get(int index) {
    return (Event)list.get(index);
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
