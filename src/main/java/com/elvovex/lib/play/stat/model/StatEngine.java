package com.elvovex.lib.play.stat.model;

import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.play.stat.control.StatException;

import java.io.IOException;

/**
 * One engine instance serves every update; it keeps state only in what the store exposes.
 */
public interface StatEngine extends Engine {
  
  /** Init optional arguments (cfg) for starting up the engine. */
  void init(String arguments) throws StatException, IOException;

  /** Once update the engine. */
  void update(StatStore store) throws StatException, IOException;
  
}
