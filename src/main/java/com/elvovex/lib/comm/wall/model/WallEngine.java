package com.elvovex.lib.comm.wall.model;

import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.exec.engine.model.Engine;

import java.io.IOException;

/**
 * A wall engine to process submitted messages in various way.
 * 
 */
public interface WallEngine extends Engine {

	/** Called once immediately after this engine is created. */
	public void init(String arguments) throws WallException, IOException;

	/** Handles the specified message. Sub-classes can manipulate it and/or send out other messages as well (through the store adapters). */
	public void handle(WallStore store, WallMessage message) throws WallException, IOException;
	
}
