package com.elvovex.lib.comm.mail.control;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A mail updater that updates a mail logic instance in regular time intervals.
 * 
 *
 */
public class MailUpdater implements Runnable {

  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  private MailLogic logic;
  private volatile Thread thread;
  
  public MailUpdater(MailLogic logic) {
    this.logic = logic;
    // The thread starts at once in the constructor, so updates begin as soon as the updater is
    // created.
    this.thread = new Thread(this);
    this.thread.start();
  }
  public void close() {
    // Clearing the field ends the loop in run after the current update and sleep finish; the
    // thread is not interrupted.
    this.thread = null;
  }
  @Override
  public void run() {
    Thread currentThread = Thread.currentThread();
    // Runs only while this thread is still the one stored, so close or a replaced thread makes it
    // exit.
    while (thread == currentThread) {
      try {
        logic.update();
      } catch (MailException e) {
        try {
          logger.log(Level.INFO, "Exception updating mails.", e);
          // log error with record service
          logic.getRecordAdapter().recordError(logic.getName(), e.getMessage());
        } catch (IOException e1) {
          // finally too bad
          logger.log(Level.SEVERE, "Error logging error.", e1);
        }
      } catch (Exception e) {
        // oops -> some serious unexpected error here
        logger.log(Level.SEVERE, "General update mail error.", e);
      }
      
      // wait a minute
      try {
        // Waits 60000 ms, one minute, between updates; an interrupt is logged and the loop goes
        // on.
        Thread.sleep(60000);
      } catch (InterruptedException e) {
        logger.log(Level.SEVERE, "Sleep error.", e);
      }
    }
  }
}
