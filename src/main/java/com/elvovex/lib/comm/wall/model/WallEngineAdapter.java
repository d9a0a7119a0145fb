package com.elvovex.lib.comm.wall.model;

import com.elvovex.lib.comm.wall.control.WallException;

import java.io.IOException;

/**
 * This might be handy engine override.
 * 
 */
public abstract class WallEngineAdapter implements WallEngine {

	/**
	 * Narrows the interface by dropping IOException, so subclasses overriding init cannot throw it
	 * either.
	 */
	@Override
	public void init(String arguments) throws WallException {
		// to be implemented by subclasses
	}

	/**
	 * No-op by default, so an engine that overrides nothing accepts every message unchanged.
	 */
	@Override
	public void handle(WallStore store, WallMessage message) throws WallException, IOException {
		// to be implemented by subclasses
	}
	
}
