/*
 * Keeps the latest status text and progress value and notifies every registered ChangeListener
 * after each update. close reports completion by resending the current status with progress 1.0.
 */
package com.elvovex.lib.disp.gui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Monitors and tracks a progress of some operation.
 */
public class ProgressMonitor {

  private double progress;
  private String status;
  /**
   * Raw Vector of ChangeListener objects. Duplicates are allowed, so a listener added twice is
   * notified twice, and remove drops only one of the copies.
   */
  private Vector listeners = new Vector();
  
  public ProgressMonitor() {    
  }
  
  public void update(String status, double progress) {
    this.status = status;
    this.progress = progress;
    
    // notify listeners
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      ChangeListener listener = (ChangeListener) iterator.next();
      // Each listener gets its own event, with this monitor as the source.
      listener.stateChanged(new ChangeEvent(this));
    }
  }
  
  public void close() {
    update(status, 1.0);    
  }
  
  public String getStatus() {
    return status;
  }
  
  public double getProgress() {
    return progress;
  }
  
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }
  
  public void removeChangeListener(ChangeListener listener) {
    listeners.remove(listener);
  }

}
