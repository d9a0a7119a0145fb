package com.elvovex.lib.play.stat.model;

import com.elvovex.lib.play.stat.control.StatException;

import java.io.IOException;

/** Convenience adapter class with empty defaults. */
public abstract class StatEngineAdapter implements StatEngine {

  /**
   * Override only the hooks you need; both defaults leave the store untouched.
   */
  public void init(String arguments) throws StatException, IOException {
    // default does nothing
  }

  public void update(StatStore store) throws StatException, IOException {
    // default does nothing
  }

}
