package com.elvovex.lib.play.stat.control;

import com.elvovex.lib.base.type.DateTime;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

// maintenance updater for run by thread
public class StatUpdater implements Runnable {
  
  /**
   * Polls every 30 seconds on its own thread and calls StatLogic.update once the trigger time has
   * passed.
   */
  private static Logger logger = Logger.getLogger("com.elvovex.lib"); 

  private StatLogic logic;
  private volatile Thread thread;
  
  public StatUpdater(StatLogic logic) {
    this.logic = logic;

    // start thread
    thread = new Thread(this);
    // The thread starts as soon as the object is built, so the logic passed in must be fully set
    // up by then.
    thread.start();
  }
  
  /**
   * Clearing the field makes the run loop exit at its next check; a sleep in progress is not
   * interrupted, so the exit can take up to 30 seconds.
   */
  public void close() {
    // terminate thread
    thread = null;
  }

  public void run() {
    // keep going until this thread needs to terminate
    Thread currentThread = Thread.currentThread();
    // The loop runs only while the field still points at this thread; close() sets it to null.
    while (thread == currentThread) {
      // check whether trigger is expired
      boolean trigger;
      try {
        // A trigger exactly equal to now does not count as passed, as after() is strict.
        trigger = new DateTime().after(logic.getTrigger());
      } catch (Exception e) {
        logger.log(Level.SEVERE, "Error obtaining trigger active information.", e);
        // If the trigger cannot be read, this round skips the update instead of running it.
        trigger = false;
        
      }
      if (trigger) {
        try {
          // update the stats
          logic.update();

        } catch (StatException e) {
          // exception report... record error message...
          try { 
            logger.log(Level.INFO, "Exception updating stats.", e);            
            // Records the engine's message under the logic's name so the failure is kept beyond
            // the log.
            logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
            
          } catch (IOException f) {
            // couldn't save record... just report...
            logger.log(Level.SEVERE, "Error logging error.", e);
          }
          
        } catch (Exception e) {
          // other exception: just report...
          logger.log(Level.SEVERE, "General update stat error.", e);
        }
      }
      
      // wait 30 seconds before checking again
      try {
        // 1000 * 30 ms = 30 s between checks, which is the finest timing a trigger can have.
        Thread.sleep(1000 * 30);
      } catch (InterruptedException e) {
        logger.log(Level.SEVERE, "Sleep error.", e);
      }
    }
  }
}
