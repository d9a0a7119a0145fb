/*
 * Orders are checked with isValid before createEvents runs, and create returns an empty event list
 * for an order that is not valid.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;

import java.io.Serializable;

public abstract class Action implements Serializable {
  
  public abstract boolean isValid(World world);
  protected abstract EventList createEvents(World world);
  public abstract void execute(World world);

  public EventList create(World world) {
    if (isValid(world)) {
      return createEvents(world);
    }
    else {
      return new EventList();
    }
  }

}
