/*
 * Guards the write operations with a permission check before delegating to EventLogic. Create,
 * update and remove each ask the validator whether the logon satisfies the configured restriction
 * bits, and throw an EventException if it does not. Listing and size skip the check and ignore the
 * logon, so any caller can read.
 */
package com.elvovex.lib.data.event.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.data.event.control.EventControl;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.event.control.EventLogic;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Local event control.
 */
public class EventLocalControl implements EventControl {

  private UserValidator validator;
  /**
   * One bit group, checked the same way for create, update and remove; there is no separate
   * restriction per operation.
   */
  private BitGroup restrictions;
  private EventLogic logic;
  
  public EventLocalControl(UserValidator validator, BitGroup restrictions, EventLogic logic) {
    this.validator = validator;
    this.restrictions = restrictions;
    this.logic = logic;
  }
  
  @Override
  public void createHistory(Logon logon, History history) throws EventException, IOException {
    if (!validator.valid(logon, restrictions)) {
      // The message is an i18n key followed by English text; EventHandlerControl sends it to the
      // client unchanged as the error string.
      throw new EventException("error.NoPermissionToCreateHistory[i18n]: No permission to create history.");      
    }
    // Reached only after validation passes, so the logic layer never sees an unpermitted write.
    logic.createHistory(history);
  }
  
  @Override
  public void updateHistory(Logon logon, History history) throws EventException, IOException {
    if (!validator.valid(logon, restrictions)) {
      throw new EventException("error.NoPermissionToUpdateHistory[i18n]: No permission to update history.");      
    }
    logic.updateHistory(history);
  }

  @Override
  public void removeHistory(Logon logon, History history) throws EventException, IOException {
    if (!validator.valid(logon, restrictions)) {
      throw new EventException("error.NoPermissionToRemoveHistory[i18n]: No permission to remove history.");      
    }
    logic.removeHistory(history);
  }

  /**
   * Neither the logon nor the restrictions are consulted for reads.
   */
  @Override
  public HistoryList getHistoryList(Logon logon, long start, long limit) throws IOException {
    // all 
    return logic.getHistoryList(start, limit);
  }

  @Override
  public long getHistorySize(Logon logon) throws IOException {
    // all
    return logic.getHistorySize();
  }
}
