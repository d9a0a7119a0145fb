/*
 * Runs execute on each action in list order, as the iterator returns them.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;

import java.util.ArrayList;

public class ActionList extends ArrayList<Action> {
  
  public void execute(World world) {
    for(Action action : this) {
      action.execute(world);
    }
  }

}
