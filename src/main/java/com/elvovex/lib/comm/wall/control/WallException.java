/*
 * Checked exception holding only the given message, so callers of a refused wall operation must
 * catch or declare it.
 */
package com.elvovex.lib.comm.wall.control;

/**
 * Raised when a wall operation is refused, as distinct from IOException for storage failures.
 */
public class WallException extends Exception {

	/** Plain message constructor. */
	public WallException(String message) {
		super(message);
	}
	
}
