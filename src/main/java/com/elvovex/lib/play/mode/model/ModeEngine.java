package com.elvovex.lib.play.mode.model;

import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.play.mode.control.ModeException;

import java.io.IOException;

/**
 * Mode engine loads and persists the state of the game against
 * the system. It does not do any validation of the game state
 * but assumes the game manger makes valid calls to update the engine.
 */
public interface ModeEngine extends Engine {

	/**
	 * Receives the engine's argument string before any other engine call; the format is defined by
	 * each engine.
	 */
	public void init(String arguments) throws ModeException, IOException;
	
	
}
