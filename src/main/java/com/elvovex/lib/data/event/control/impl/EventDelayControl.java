/*
 * Wraps another EventControl and calls delayer.delay() before forwarding each operation unchanged,
 * so a local control can be used with the pauses of remote access. Results, ids set on histories,
 * and exceptions all come from the wrapped control.
 */
package com.elvovex.lib.data.event.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.data.event.control.EventControl;
import com.elvovex.lib.data.event.control.EventException;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.data.event.model.HistoryList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * A control for simulating access to a remote event control.
 */
public class EventDelayControl implements EventControl {

  private EventControl control;
  private Delayer delayer;
  
  public EventDelayControl(EventControl control) {
    // Without an explicit delayer, a DelayerImpl built with its no-argument constructor is used.
    this(control, new DelayerImpl());
  }
  
  public EventDelayControl(EventControl control, Delayer delayer) {
    this.control = control;
    this.delayer = delayer;
  }
  
  @Override
  public void createHistory(Logon logon, History history) throws EventException, IOException {
    // The delay comes before forwarding, so a call that then fails, for example on permission,
    // still waits first.
    delayer.delay();
    control.createHistory(logon, history);
  }
  
  @Override
  public void updateHistory(Logon logon, History history) throws EventException, IOException {
    delayer.delay();
    control.updateHistory(logon, history);
  }

  @Override
  public void removeHistory(Logon logon, History history) throws EventException, IOException {
    delayer.delay();
    control.removeHistory(logon, history);
  }

  @Override
  public HistoryList getHistoryList(Logon logon, long start, long limit) throws IOException {
    delayer.delay();
    return control.getHistoryList(logon, start, limit);
  }
  
  @Override
  public long getHistorySize(Logon logon) throws IOException {
    delayer.delay();
    return control.getHistorySize(logon);
  }
  
}
