/*
 * Declares a single close operation for a mode updater.
 */
package com.elvovex.lib.play.mode.control;

public interface ModeUpdater {

  public void close();

}
